/*
 * Drives the car-wash screens end to end under Robolectric. Each test builds a real activity,
 * polls with waitFor until the server's answers reach the adapters, and then asserts on the shown
 * texts and on the intents the screens start. Screens are chained by taking the next started
 * intent from the shadow application and building its activity with next or payScreen, so each
 * step must consume the intent the step before it queued. The chengdu setup fixes the device
 * position before every test. The private helpers lay views out at a fixed 1080-pixel width so
 * that a RecyclerView binds its rows before they are read or clicked.
 */
package com.sc.hexin.car;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarPayEntity;
import com.sc.hexin.car.view.WashCarPacketView;
import com.sc.hexin.coupon.CouponChooseActivity;
import com.sc.hexin.home.HomeSearchActivity;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.tool.flow.TagFlowLayout;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.sc.hexin.web.WebActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car-wash jobs through the app's own screens against the replacement server: the wash tab,
 * the shop list, the search, the shop detail and a wash order up to its tickets; then the rules
 * they rest on.
 */
public class WashCarJobsTest extends AppTest {

    /**
     * Both location permissions are denied, granted and answered together, so the result array in
     * answer must keep one entry per element here.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void chengdu() {
        // Runs before every test, so every shop list and distance the tests assert on is asked for
        // from this same position.
        setLocation(30.6595, 104.0657, "510104");
    }

    @Test
    public void washTabShowsCityPriceAndNearestShops() {
        // Written before MainActivity is built so it is already stored when setup runs;
        // searchFindsShopsAndKeepsHistory sets the same flag before building the same screen.
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        // A denial at the shadow application makes permission checks fail, so setup issues a
        // runtime request that answer can then reply to.
        shadowOf(app()).denyPermissions(LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The station page asks first and the user refuses; the wash page asks again on show.
        answer(main, PackageManager.PERMISSION_DENIED);
        // The refusal shows up as a toast carrying the err_permission string.
        assertEquals(main.getString(R.string.err_permission), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.home_tab_car).performClick();
        // The grant must come before the second answer: the shadow grant changes what later
        // permission checks report, while answer only delivers the callback.
        shadowOf(app()).grantPermissions(LOCATION);
        answer(main, PackageManager.PERMISSION_GRANTED);

        RecyclerView list = main.findViewById(R.id.car_list);
        // Polled because the list is filled only after the network answer is posted to the main
        // looper; six items are five shops, each with a navigation label, and the trailing more
        // row.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // lay gives the list a width and an unbounded height, so it binds every row before the
        // texts are collected.
        List<String> rows = texts(lay(list));
        assertEquals("途虎养车洗车(天府广场店)", rows.get(0));
        // Index 3 of the flattened texts is the first shop's price, so this check also fixes the
        // text order inside a row.
        assertEquals("29.90", rows.get(3));
        assertEquals(5, rows.stream().filter("导航"::equals).count());
        assertEquals("查看更多", rows.get(rows.size() - 1));
        // Signed out, a shop leads to the login; signed in, "more" opens the shop list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent from the queue, so the next assertion sees
        // only what the following click starts.
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001", "123456");
        // Position 5 is the sixth and last item counted above.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(WashCarActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopListFiltersSortsSearchesAndPages() {
        WashCarActivity activity = Robolectric.buildActivity(WashCarActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.wash_car_list);
        SmartRefreshLayout refresh = activity.findViewById(R.id.wash_car_refresh);
        // Ten items is a full first page; the wait ends once the list answer has been bound.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("途虎养车洗车(天府广场店)", texts(lay(list)).get(0));
        // 12 shops in the city: page 0 holds 10, page 1 the last 2, then the count ends paging.
        refresh.autoLoadMore();
        // settle moves the looper clock by two seconds so the footer animation runs and the
        // load-more request is actually sent before the count is polled.
        settle();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        refresh.autoLoadMore();
        settle();
        // A further load-more leaves the count at 12, and the footer's finished text shows that
        // paging has stopped.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("No More Data"), texts(refresh.getRefreshFooter().getView()));

        // Row 1 of the sort popup; the label must take that row's text and the list must reload to
        // a first page of ten.
        pick(activity, R.id.wash_car_sort, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        List<String> rows = texts(lay(list));
        // Indexes 4 and 10 are six texts apart, the same field in the first and second rows, so
        // 512 before 401 shows the rows ordered by sales, highest first.
        assertEquals(Arrays.asList("已售512", "已售401"), Arrays.asList(rows.get(4), rows.get(10)));
        assertEquals("销量最高", ((TextView) activity.findViewById(R.id.wash_car_sort_tv)).getText().toString());

        // Row 4 of the area popup; the label takes the district's name and the list shrinks to
        // three shops.
        pick(activity, R.id.wash_car_area, 4);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("武侯区", ((TextView) activity.findViewById(R.id.wash_car_area_tv)).getText().toString());
        // Only the texts that start with the city name are addresses, and each of them must
        // contain the chosen district.
        assertTrue(texts(lay(list)).stream().filter(t -> t.startsWith("成都市")).allMatch(t -> t.contains("武侯区")));

        // A shop name of another district finds nothing here; pulling down drops the keyword.
        EditText input = activity.findViewById(R.id.wash_car_input);
        input.setText("车之家");
        // onEditorAction with IME_ACTION_SEARCH runs the listener the keyboard's search key would
        // trigger.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // An empty result shows the transition view with its empty-data text instead of a blank
        // list.
        assertEquals(Arrays.asList("暂无数据"), texts(activity.findViewById(R.id.wash_car_transition)));
        refresh.autoRefresh();
        settle();
        // The pull-down keeps the district filter, so the same three shops come back, and the
        // search box is cleared.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("", input.getText().toString());
        lay(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // next builds the detail activity from the intent the row click queued; it must show the
        // name of the first shop in the filtered list.
        assertEquals("车享家洗车(高新店)", ((TextView) next(WashCarDetailActivity.class).findViewById(R.id.wash_car_detail_name)).getText());
    }

    @Test
    public void shopListWithoutAFixRequestsNothing() {
        // No location provider is on, so the fix fails: a search then has no place to ask about.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WashCarActivity activity = Robolectric.buildActivity(WashCarActivity.class).setup().get();
        // quiet waits on both the HTTP dispatcher and the main looper, so any request sent during
        // setup has been handled before the search.
        quiet();
        EditText input = activity.findViewById(R.id.wash_car_input);
        input.setText("洗车");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        // A count of zero after quiet shows that neither setup nor the search bound any shops.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.wash_car_list)).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsShopsAndKeepsHistory() {
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_tab_car).performClick();
        RecyclerView shops = main.findViewById(R.id.car_list);
        waitFor(() -> shops.getAdapter().getItemCount() == 6);
        // The search entry on the wash tab starts HomeSearchActivity; its wash-car list and its
        // history tags are the views checked below.
        main.findViewById(R.id.wash_car_search).performClick();
        HomeSearchActivity search = next(HomeSearchActivity.class);
        EditText input = search.findViewById(R.id.home_search_input);
        TagFlowLayout history = search.findViewById(R.id.home_search_flag);
        RecyclerView list = search.findViewById(R.id.home_search_wash_car);

        // Searching with an empty box loads nothing and keeps no history.
        search.findViewById(R.id.home_search_icon).performClick();
        assertEquals(0, history.getChildCount());
        input.setText("洗车");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search and the search icon both submit; the first keyword matches four
        // shops and the second matches one.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("途虎养车洗车(天府广场店)", texts(lay(list)).get(0));
        input.setText("春熙");
        search.findViewById(R.id.home_search_icon).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // In this case the history keeps the keywords in the order they were searched.
        assertEquals(Arrays.asList("洗车", "春熙"), texts(history));
        // Tapping a history tag puts its keyword back in the box and searches again, which
        // restores the four results.
        history.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("洗车", input.getText().toString());

        // Position 1 of the results opens a detail screen that loads its own name and price.
        lay(list).findViewHolderForAdapterPosition(1).itemView.performClick();
        WashCarDetailActivity detail = next(WashCarDetailActivity.class);
        assertEquals("蓝鲸自助洗车(武侯祠店)", ((TextView) detail.findViewById(R.id.wash_car_detail_name)).getText());
        assertEquals("29.90", ((TextView) detail.findViewById(R.id.wash_car_detail_price)).getText());
        // Clearing the history asks for confirmation first; after the confirm button, both the
        // tags and the stored search_history list are empty.
        search.findViewById(R.id.home_search_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm).performClick();
        assertEquals(0, history.getChildCount());
        // getListData reads the stored list back, so this check covers storage and not just the
        // view.
        assertTrue(SharedPreferenceUtils.getInstance().getListData("search_history", "search_history_data", String.class).isEmpty());
    }

    @Test
    public void shopDetailSplitsPacketsCallsAndNavigates() {
        WashCarDetailActivity detail = firstShop();
        RecyclerView packets = detail.findViewById(R.id.wash_car_detail_combination);
        // Laying out the whole scroller binds the header texts, including distance with address
        // and the opening hours.
        List<String> texts = texts(lay(detail.findViewById(R.id.wash_car_detail_scroller)));
        assertTrue(texts.containsAll(Arrays.asList("0.39km | 成都市青羊区人民中路一段8号", "营业时间：08:30-20:00")));
        // Each packet row yields three texts (quantity, currency sign, price), so four packets
        // give twelve entries in row order.
        assertEquals(Arrays.asList("数量×1", "¥", "29.90", "数量×3", "¥", "85.00", "数量×6", "¥", "159.00", "数量×12", "¥", "299.00"), texts(lay(packets)));
        // The SUV tab swaps in a second price list for the same four quantities.
        detail.findViewById(R.id.wash_car_detail_suv).performClick();
        assertEquals(Arrays.asList("数量×1", "¥", "39.90", "数量×3", "¥", "109.00", "数量×6", "¥", "209.00", "数量×12", "¥", "399.00"), texts(lay(packets)));
        // Position 2 is the six-wash packet; it must stay chosen through the repeated tab tap so
        // that the buy button below carries it.
        lay(packets).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the tab already shown keeps the packet chosen in it.
        detail.findViewById(R.id.wash_car_detail_suv).performClick();

        // The call is first called off; then it asks for CALL_PHONE and dials the shop.
        detail.findViewById(R.id.wash_car_detail_phone).performClick();
        // Cancelling the confirm dialog requests no permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_cancel).performClick();
        assertNull(shadowOf(detail).getLastRequestedPermission());
        detail.findViewById(R.id.wash_car_detail_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm).performClick();
        // The result is fed back below with request code 10; the ACTION_CALL intent that follows
        // shows the screen acts on that code.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // The grant goes into the shadow first, because the callback alone does not change what
        // later permission checks return.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(10, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent carries the shop's phone number as a tel: URI.
        assertEquals("tel:028-86661202", call.getDataString());

        // installGaode is called so the navigation sheet has a map entry to list above its cancel
        // entry.
        installGaode();
        detail.findViewById(R.id.wash_car_detail_navigation).performClick();
        assertEquals(Arrays.asList("高德地图", "取消"), texts(lay(ShadowDialog.getLatestDialog().getWindow().getDecorView())));

        detail.findViewById(R.id.wash_car_detail_btn).performClick();
        List<String> commit = texts(next(WashCarCommitActivity.class).getWindow().getDecorView());
        // The buy button hands the chosen car type, count and price to the confirm screen: SUV,
        // six washes, 209.00 from the list above.
        assertTrue(commit.containsAll(Arrays.asList("SUV/MPV(七座及以下)", "共6次", "¥209.00")));
        // A packet list with no entry leaves nothing to choose.
        ((WashCarPacketView) packets).setDataSource(new ArrayList<>());
        assertEquals(0, packets.getAdapter().getItemCount());
    }

    @Test
    public void washOrderIsPaidOnlyByTheServerAndShowsTickets() {
        signIn("13800000001", "123456");
        WashCarDetailActivity detail = buyAtFirstShop();
        // peek leaves the confirm intent queued for next, and this copy is used later to open a
        // second confirm screen for a second order.
        Intent commitIntent = shadowOf(app()).peekNextStartedActivity();
        WashCarCommitActivity commit = next(WashCarCommitActivity.class);
        TextView discount = commit.findViewById(R.id.wash_car_commit_discount);
        // The discount row becomes enabled once usable coupons arrive, so being enabled is the
        // signal to read its text.
        waitFor(discount::isEnabled);
        assertEquals("2张可用", discount.getText().toString());

        discount.performClick();
        Intent chooseIntent = shadowOf(app()).getNextStartedActivity();
        // The chooser is built from the exact intent the confirm screen started, so it gets that
        // screen's extras.
        CouponChooseActivity choose = Robolectric.buildActivity(CouponChooseActivity.class, chooseIntent).setup().get();
        RecyclerView coupons = choose.findViewById(R.id.coupon_choose_item);
        waitFor(() -> coupons.getAdapter().getItemCount() == 3);
        // Position 1 is the first coupon after the chooser's no-coupon header row; three items are
        // that header and the two usable coupons.
        lay(coupons).findViewHolderForAdapterPosition(1).itemView.performClick();
        choose.findViewById(R.id.coupon_choose_button).performClick();
        // receiveResult hands the chooser's result to the confirm screen as onActivityResult,
        // keyed by the chooser intent.
        shadowOf(commit).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The 85.00 three-wash packet less the 5.00 coupon gives 85.00 - 5.00 = 80.00 to pay.
        assertTrue(texts(commit.getWindow().getDecorView()).containsAll(Arrays.asList("-¥5.00", "80.00", "已优惠¥5.00")));

        commit.findViewById(R.id.station_pay_bottom_btn).performClick();
        ActivityController<WashCarPayActivity> payScreen = payScreen();
        WashCarPayActivity pay = payScreen.get();
        // The order id in the pay screen's request_data is the handle later used to read the order
        // back from the server.
        String orderId = ((WashCarPayEntity) pay.getIntent().getSerializableExtra("request_data")).getOrderId();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("80.00", "支付剩余时间 29:59")));
        // WeChat gets its prepay data but pays nothing: back on the screen the order is unpaid.
        pay.findViewById(R.id.wash_car_pay_btn).performClick();
        // The progress dialog hides once the prepay request has returned.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // pause then resume stands in for coming back from the payment app; on resume the screen
        // checks the order and shows the unpaid toast.
        payScreen.pause().resume();
        waitFor(() -> "订单未支付完成。".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving asks first: "continue" stays, "cancel order" cancels it and closes the screens.
        StatusBarLayout bar = pay.findViewById(R.id.wash_car_pay_bar);
        bar.getLeftImageView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm).performClick();
        assertFalse(pay.isFinishing());
        bar.getLeftImageView().performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("确认离开收银台？", "订单尚未支付，离开将取消该订单", "取消订单", "继续支付"), texts(leave.getWindow().getDecorView()));
        leave.findViewById(R.id.common_alert_cancel).performClick();
        // Cancelling finishes the pay, confirm and detail screens together.
        assertTrue(pay.isFinishing() && commit.isFinishing() && detail.isFinishing());
        quiet();
        // quiet lets the cancel request finish before the server's copy is read; 6 is the status
        // this cancel is expected to leave.
        assertEquals(6, washOrder(orderId).getStatus());
        // Its tickets, opened by id as the coupon list opens them, are none.
        WashCarCouponsActivity none = Robolectric.buildActivity(WashCarCouponsActivity.class, new Intent().putExtra(WashCarCouponsActivity.WASH_CAR_COUPONS_ID, orderId)).setup().get();
        quiet();
        // The cancelled order has no ticket, so the code view stays empty.
        assertEquals("", ((TextView) none.findViewById(R.id.wash_car_coupons_code)).getText().toString());

        // A second order, paid by the test's hand only, opens its tickets.
        Robolectric.buildActivity(WashCarCommitActivity.class, commitIntent).setup().get().findViewById(R.id.station_pay_bottom_btn).performClick();
        payScreen = payScreen();
        pay = payScreen.get();
        pay.findViewById(R.id.wash_car_pay_btn).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // markPaid changes the server's copy between the pay tap and the resume, so the check on
        // resume finds the order paid.
        server.markPaid(((WashCarPayEntity) pay.getIntent().getSerializableExtra("request_data")).getOrderId());
        payScreen.pause().resume();
        // Success queues the start of the tickets screen; polling for it makes sure the resume
        // check has been handled.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // With no coupon, the paid amount is the full 85.00.
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("支付成功", "85.00", "查看洗车券")));
        WashCarCouponsActivity tickets = next(WashCarCouponsActivity.class);
        TextView index = tickets.findViewById(R.id.wash_car_coupons_index);
        TextView code = tickets.findViewById(R.id.wash_car_coupons_code);
        assertEquals("1/3", index.getText().toString());
        // The index reads position over ticket count, 3 for the three-wash packet; each code is
        // twelve digits shown in groups of four.
        assertTrue(code.getText().toString().matches("\\d{4} \\d{4} \\d{4}"));
        tickets.findViewById(R.id.wash_car_coupons_right).performClick();
        // The right arrow moves the screen on to the second ticket.
        assertEquals("2/3", index.getText().toString());
        // A ticket without a code shows none, not the code of the ticket before it.
        OrderDetailEntity paid = (OrderDetailEntity) tickets.getIntent().getSerializableExtra("request_data");
        // The order from the tickets intent is reused with its second ticket's code blanked, so a
        // screen can be built straight from request_data.
        paid.getList().get(1).setYzm("");
        WashCarCouponsActivity blank = Robolectric.buildActivity(WashCarCouponsActivity.class, new Intent().putExtra("request_data", paid)).setup().get();
        blank.findViewById(R.id.wash_car_coupons_right).performClick();
        assertEquals("", ((TextView) blank.findViewById(R.id.wash_car_coupons_code)).getText().toString());
        tickets.findViewById(R.id.wash_car_coupon_explain).performClick();
        // The explanation opens in WebActivity as a bundled asset page.
        assertEquals("file:///android_asset/html/ticketexplan.html", next(WebActivity.class).getIntent().getStringExtra("request_data"));
        tickets.findViewById(R.id.wash_car_coupon_store).performClick();
        assertEquals(WashCarActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Going to the shop list also finishes the tickets screen and the pay screen.
        assertTrue(tickets.isFinishing() && pay.isFinishing());
    }

    @Test
    public void couponsCountFromTheirMinimumSpendAndAlipayLeavesTheOrderUnpaid() {
        // The only coupon of this user needs a spend of 100.
        signIn("13800000002", "654321");
        // buyAtFirstShop picks the 85.00 packet, below the coupon's spend of 100.
        WashCarDetailActivity detail = buyAtFirstShop();
        WashCarCommitActivity cheap = next(WashCarCommitActivity.class);
        TextView none = cheap.findViewById(R.id.wash_car_commit_discount);
        quiet();
        // At 85.00 the minimum is not met, so no coupon is usable and the row is disabled.
        assertEquals("暂无可用优惠券", none.getText().toString());
        assertFalse(none.isEnabled());
        // Position 3 is the twelve-wash packet at 299.00, above the minimum; it is picked on the
        // detail screen that is still open.
        lay((RecyclerView) detail.findViewById(R.id.wash_car_detail_combination)).findViewHolderForAdapterPosition(3).itemView.performClick();
        detail.findViewById(R.id.wash_car_detail_btn).performClick();
        WashCarCommitActivity dear = next(WashCarCommitActivity.class);
        TextView one = dear.findViewById(R.id.wash_car_commit_discount);
        waitFor(one::isEnabled);
        assertEquals("1张可用", one.getText().toString());

        dear.findViewById(R.id.station_pay_bottom_btn).performClick();
        WashCarPayActivity pay = payScreen().get();
        String orderId = ((WashCarPayEntity) pay.getIntent().getSerializableExtra("request_data")).getOrderId();
        // Switches the payment method before paying; the progress dialog shows and then hides
        // without any payment being made.
        pay.findViewById(R.id.pay_switch_alipay).performClick();
        pay.findViewById(R.id.wash_car_pay_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The order stays at status 0 on the server, and the success panel stays hidden.
        assertEquals(0, washOrder(orderId).getStatus());
        assertEquals(View.GONE, pay.findViewById(R.id.wash_car_pay_success).getVisibility());
    }

    /**
     * Answers the last location request as the system would.
     */
    private static void answer(MainActivity main, int result) {
        // Checks that the pending request used code 101 before replying with one result for each
        // LOCATION entry.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(101, LOCATION, new int[]{result, result});
    }

    /**
     * Opens the popup behind the button and taps its row.
     */
    private static void pick(WashCarActivity activity, int button, int row) {
        activity.findViewById(button).performClick();
        // The popup is the one most recently shown through the shadow application; its list reuses
        // the station_list_item id.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.station_list_item);
        // lay binds the popup rows so that a holder exists at the requested row.
        lay(items).findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * Waits until no request is under way and the main looper has run every answer.
     */
    private static void quiet() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Both conditions are needed: a finished call still posts its callback to the main looper,
        // and the looper is idle before a call returns.
        waitFor(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Lets the pull animations run.
     */
    private static void settle() {
        // idleFor moves the looper clock by two seconds and runs the delayed tasks that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Waits for the pay screen the commit screen asks for and starts it, keeping its controller.
     */
    private static ActivityController<WashCarPayActivity> payScreen() {
        // Polled because the commit screen starts the pay screen after its order request answers;
        // peek leaves the intent queued, and get then takes it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(WashCarPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WashCarPayActivity.class, intent).setup();
    }

    /**
     * From the shop list, the nearest shop's detail screen with its packets loaded.
     */
    private static WashCarDetailActivity firstShop() {
        WashCarActivity shops = Robolectric.buildActivity(WashCarActivity.class).setup().get();
        RecyclerView list = shops.findViewById(R.id.wash_car_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        lay(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        WashCarDetailActivity detail = next(WashCarDetailActivity.class);
        RecyclerView packets = detail.findViewById(R.id.wash_car_detail_combination);
        TextView price = detail.findViewById(R.id.wash_car_detail_price);
        // Waits on both the four packets and a non-empty price, so both are bound before any test
        // reads them.
        waitFor(() -> packets.getAdapter().getItemCount() == 4 && price.length() > 0);
        return detail;
    }

    /**
     * The nearest shop's second packet and "buy", which asks for the confirm screen. Returns the
     * shop's detail screen.
     */
    private static WashCarDetailActivity buyAtFirstShop() {
        WashCarDetailActivity detail = firstShop();
        // Position 1 is the three-wash packet, 85.00 on the default tab.
        lay((RecyclerView) detail.findViewById(R.id.wash_car_detail_combination)).findViewHolderForAdapterPosition(1).itemView.performClick();
        detail.findViewById(R.id.wash_car_detail_btn).performClick();
        return detail;
    }

    /**
     * The wash order as the server now holds it (ORDER_WASH_DETAIL).
     */
    private static OrderDetailEntity washOrder(String orderId) {
        // The detail call is issued through request with a callback, and its answer is turned into
        // an OrderDetailEntity by getEntity.
        return HeXinNetworkManager.getInstance().getEntity(request(callback -> HeXinNetworkManager.getInstance().getWashCarDetail(orderId, callback)), OrderDetailEntity.class);
    }

    private static <T extends View> T lay(T view) {
        // Exactly 1080 pixels wide and unspecified in height, so the view takes its full content
        // height and a RecyclerView creates a holder for every item.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }
}
