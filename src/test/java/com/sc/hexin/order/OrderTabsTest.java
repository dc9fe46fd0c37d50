/*
 * Drives the order tab of the main screen. The first test signs in, creates four unpaid wash
 * orders through the network manager, then checks paging in the all list, a failed refresh, the
 * pay, cancel, refund and use buttons on rows, and the pending and cancelled lists. The second
 * test pays one pending order and follows it into the complete list. Both rely on OrderUi to
 * select tabs, find a page's list inside the nested pager fragments and lay rows out, and on
 * AppTest for sign-in, requests and waiting.
 */
package com.sc.hexin.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.car.WashCarActivity;
import com.sc.hexin.car.WashCarPayActivity;
import com.sc.hexin.car.entity.WashCarPayEntity;
import com.sc.hexin.station.StationPayActivity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order tabs through the main screen against the replacement server: paging, rows of every
 * order kind and their cancel, pay, refund and use buttons.
 */
public class OrderTabsTest extends OrderUi {

    @Test
    public void orderTabsPageAndTheRowButtonsWork() {
        // The privacy flag is stored before the activity is built, so the main screen starts as it
        // does for a returning user.
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        // The location is set before the build so the screen has a position and area code from its
        // first start.
        setLocation(30.6595, 104.0657, "510104");
        // Unlike ordersTab, this builds the main screen before signing in. The orders only load
        // once the order tab is clicked below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn("13800000001", "123456");
        // These four new orders plus seven the account already holds make the 11 rows checked
        // below: 10 on the first page and 1 more after load-more.
        for (int i = 0; i < 4; i++) {
            buyOneWash();
        }
        main.findViewById(R.id.main_tab_order).performClick();
        RecyclerView all = list(main, 0);
        // The first page stops at 10 rows, so the eleventh row can only arrive through
        // autoLoadMore.
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) page(main, 0).findViewById(R.id.order_item_refresh)).autoLoadMore();
        // Idles the main looper for 2 seconds so the load-more animation and its callback can run.
        settle();
        waitFor(() -> all.getAdapter().getItemCount() == 11);
        // lay measures the list 1080 px wide with unbounded height, so every row is bound and
        // texts sees all 11 of them.
        List<String> texts = texts(lay(all));
        assertTrue(texts.containsAll(Arrays.asList("中国石化成都建设路加油站", "待支付", "取消订单", "去支付",
                "小车(五座及以下轿车) 3次洗车套票", "去使用（剩余3次）",
                "中国石油成都金牛电子券加油站 100元四川中石油电子加油卡", "申请退款",
                "中国石油成都新华大道电子券加油站 100元中石油加油电子券")));
        // A refresh that fails (signed out here) keeps the rows and where paging stands.
        SmartRefreshLayout refresh = page(main, 0).findViewById(R.id.order_item_refresh);
        // With the user cleared, the refresh request fails.
        HeXinKit.clearUserInfo();
        refresh.autoRefresh();
        // settle runs inside the condition because the refresh state only returns to None as the
        // main looper advances.
        waitFor(() -> { settle(); return refresh.getState() == RefreshState.None; });
        signIn("13800000001", "123456");
        refresh.autoLoadMore();
        waitFor(() -> { settle(); return refresh.getState() == RefreshState.None; });
        // The count is still 11 after signing in again and loading more. The failed refresh
        // neither emptied the list nor reset paging, so this load-more added no duplicates.
        assertEquals(11, all.getAdapter().getItemCount());

        // Pending: 4 wash orders, then the fuel order; each pays on its own screen.
        RecyclerView pending = tab(main, 1);
        // Five rows: the four wash orders created above, then the fuel order.
        waitFor(() -> pending.getAdapter().getItemCount() == 5);
        click(row(pending, 0), R.id.order_item_commitment);
        // payIntent also checks which screen was started; the pay data travels as a serializable
        // extra named request_data.
        WashCarPayEntity washPay = (WashCarPayEntity) payIntent(WashCarPayActivity.class).getSerializableExtra("request_data");
        // Boxing both values into a list compares the type and the price in one assertion. The
        // 29.9 is the price passed in buyOneWash.
        assertEquals(Arrays.asList(10, 29.9), Arrays.asList(washPay.getType(), washPay.getRealPrice()));
        click(row(pending, 4), R.id.order_item_commitment);
        StationPayEntity oilPay = (StationPayEntity) payIntent(StationPayActivity.class).getSerializableExtra("request_data");
        assertEquals(Arrays.asList(7, 93.32), Arrays.asList(oilPay.getType(), oilPay.getRealPrice()));
        // Cancelling: "think again" keeps the order; confirming removes it from the pending tab.
        click(row(pending, 4), R.id.order_item_cancel);
        // Each cancel click shows a new dialog, so getLatestDialog is read after each click. Here
        // the dialog's cancel button backs out, and the order remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_cancel).performClick();
        click(row(pending, 4), R.id.order_item_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm).performClick();
        // The confirmed cancel takes the pending list from 5 rows to 4.
        waitFor(() -> pending.getAdapter().getItemCount() == 4);

        // In the "all" tab a cancelled wash order stays, marked, and the pending tab follows.
        click(row(all, 3), R.id.order_item_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm).performClick();
        waitFor(() -> texts(row(all, 3)).contains("已取消"));
        assertTrue(texts(row(pending, 3)).contains("已取消"));
        click(row(all, 8), R.id.order_item_refund);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm).performClick();
        // The refund is done once the success toast appears. Only then are the row's status text
        // and refund button checked.
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("退款中", ((TextView) row(all, 8).findViewById(R.id.order_item_status)).getText().toString());
        assertEquals(View.GONE, row(all, 8).findViewById(R.id.order_item_refund).getVisibility());
        click(row(all, 9), R.id.order_item_use);
        // The use button starts the wash screen and does not open a pay screen.
        assertStarted(WashCarActivity.class);

        // The server holds both cancellations.
        RecyclerView cancelled = tab(main, 3);
        // Three rows: the fuel order and the wash order cancelled above, plus one cancelled order
        // the account already had.
        waitFor(() -> cancelled.getAdapter().getItemCount() == 3);
        assertTrue(texts(lay(cancelled)).containsAll(Arrays.asList("中国石化成都建设路加油站", "小车(五座及以下轿车) 1次洗车套票", "壳牌成都人民南路加油站")));
    }

    @Test
    public void aPaidOrderLeavesThePendingTab() {
        // ordersTab returns only once the all list holds this account's single order.
        MainActivity main = ordersTab("13800000002", "654321", 1);
        RecyclerView pending = tab(main, 1);
        waitFor(() -> pending.getAdapter().getItemCount() == 1);
        click(row(pending, 0), R.id.order_item_commitment);
        // Robolectric records started activities but does not run them, so the pay screen is built
        // by hand from the captured intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        ActivityController<WashCarPayActivity> payScreen = Robolectric.buildActivity(WashCarPayActivity.class, intent).setup();
        payScreen.get().findViewById(R.id.wash_car_pay_btn).performClick();
        // The pay press shows a dialog. Waiting for it to close means the pay request has
        // returned.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The order id comes from the same payload the row passed to the pay screen.
        server.markPaid(((WashCarPayEntity) intent.getSerializableExtra("request_data")).getOrderId());
        // Pausing and resuming drives the pay screen through onResume, after which it sets
        // RESULT_OK.
        payScreen.pause().resume();
        waitFor(() -> shadowOf(payScreen.get()).getResultCode() == Activity.RESULT_OK);
        // Results are not routed between activities here, so the pay screen's result code is
        // handed to the main screen by hand. The lists then reload from the server.
        shadowOf(main).receiveResult(intent, shadowOf(payScreen.get()).getResultCode(), null);
        waitFor(() -> pending.getAdapter().getItemCount() == 0);
        RecyclerView complete = tab(main, 2);
        waitFor(() -> complete.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(complete, 0)).containsAll(Arrays.asList("已完成", "去使用（剩余1次）")));
    }

    private static Intent payIntent(Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so each click is matched with
        // its own launch.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A one-wash small-car packet bought as WashCarCommitActivity does, left unpaid.
     */
    private static void buyOneWash() {
        // The order is only created and never paid, so it appears in the pending tab.
        request(callback -> HeXinNetworkManager.getInstance().washCarCreate("P01", 29.9, 29.9, 1, null, 0, callback));
    }
}
