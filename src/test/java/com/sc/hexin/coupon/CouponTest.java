/*
 * Drives the coupon wallet and the coupon chooser under Robolectric. The w360dp-h1400dp qualifier
 * gives a tall window, so the lists show many rows at once. Tests reach a screen through selfTab,
 * signIn or a direct build, wait for server data with waitFor, find rows by their texts with row,
 * click their buttons and assert on the started intents. page reaches a wallet tab's fragment
 * through the tag FragmentPagerAdapter gives it, which works only after the pager has created that
 * page.
 */
package com.sc.hexin.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.car.WashCarActivity;
import com.sc.hexin.car.WashCarCouponsActivity;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.view.CouponView;
import com.sc.hexin.station.StationActivity;
import com.sc.hexin.station.StationCouponSzechwanActivity;
import com.sc.hexin.station.StationCouponsSuccessActivity;
import com.sc.hexin.tool.HeXinKit;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coupon jobs: the wallet (CouponActivity and its history window) and choosing a coupon for a
 * payment (CouponChooseActivity).
 */
@Config(qualifiers = "w360dp-h1400dp")
public class CouponTest extends AppTest {

    /**
     * The page of the wallet's pager at a position (FragmentPagerAdapter's tag).
     */
    private static View page(CouponActivity wallet, int position) {
        // findFragmentByTag returns null for a page not yet created, so page 2 is read only after
        // its tab has been selected.
        Fragment fragment = wallet.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.coupon_pager + ":" + position);
        return fragment.getView();
    }

    /**
     * The row of the page's coupon list whose texts include text.
     */
    static View row(View page, int listId, String text) {
        ViewGroup list = page.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Scans only the children the list currently holds, so a row outside the laid-out area
            // is not found; the error lists every text that was seen.
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Runs the main looper, with the clock moving for the layout's animations, until the
     * condition holds.
     */
    private static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the clock 200 ms before checking, so delayed animation steps keep
            // progressing between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void walletFromSelfTab() {
        MainActivity main = selfTab("13800000001", "123456");
        main.findViewById(R.id.self_discount).performClick();
        CouponActivity wallet = next(CouponActivity.class);
        View discounts = page(wallet, 0);
        // The history link appears with the loaded list, so it serves as the wait condition.
        waitFor(() -> texts(discounts).contains("查看历史优惠券"));
        List<String> shown = texts(discounts);
        assertTrue(shown.contains("加油满100减10元"));
        // The 200 coupon is expected only in the history window below, not among the current ones.
        assertFalse(shown.contains("加油满200减20元"));

        row(discounts, R.id.coupon_item_list, "查看历史优惠券").performClick();
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        ViewPager pager = history.findViewById(R.id.coupon_overdue_pager);
        // The condition reads both pager pages, so both history lists must have loaded.
        waitFor(() -> texts(pager).contains("新人立减10元") && texts(pager).contains("加油满200减20元"));
        TabLayout tabs = history.findViewById(R.id.coupon_overdue_tab);
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        history.findViewById(R.id.coupon_overdue_close).performClick();
        assertFalse(history.isShowing());

        // The use button of the 100 coupon starts the station screen and finishes the wallet.
        row(discounts, R.id.coupon_item_list, "加油满100减10元").findViewById(R.id.coupon_discount_use).performClick();
        assertEquals(StationActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wallet.isFinishing());
    }

    /**
     * Pull-up paging of a wallet tab: each page that leaves more to load, and a failed page,
     * end the load-more (CouponFragment once left the footer loading from page 2 on).
     */
    @Test
    public void walletPagesEndTheirLoadMore() {
        server.copyCoupon("C1008", 110);
        signIn("13800000002", "654321");
        CouponActivity wallet = Robolectric.buildActivity(CouponActivity.class).setup().get();
        View discounts = page(wallet, 0);
        SmartRefreshLayout refresh = discounts.findViewById(R.id.coupon_item_refresh);
        RecyclerView list = discounts.findViewById(R.id.coupon_item_list);
        // 51 items, then 101 after one load-more: each page adds fifty, so more remain after page
        // 2 and the footer must not show its finished text.
        waitFor(() -> list.getAdapter().getItemCount() == 51);

        refresh.autoLoadMore();
        settle(() -> list.getAdapter().getItemCount() == 101 && refresh.getState() == RefreshState.None);
        assertFalse(texts(refresh).contains("No More Data"));

        // Clearing the stored user makes the next page request fail; the failure must still return
        // the footer to None, and the list is then hidden.
        HeXinKit.clearUserInfo();
        refresh.autoLoadMore();
        settle(() -> refresh.getVisibility() == View.GONE && refresh.getState() == RefreshState.None);
    }

    /**
     * The chooser re-ticks the earlier choice by id, refuses to confirm with nothing ticked, and
     * its header row ("no coupon") returns RESULT_OK without a coupon.
     */
    @Test
    public void chooserKeepsChoiceAndOffersNoCoupon() {
        signIn("13800000001", "123456");
        CouponEntity earlier = new CouponEntity();
        earlier.setId("C1003");
        CouponChooseActivity choose = Robolectric.buildActivity(CouponChooseActivity.class, new Intent(app(), CouponChooseActivity.class)
                .putExtra("coupon_choose_price", 30.0).putExtra("coupon_choose_type", 2).putExtra("request_data", earlier)).setup().get();
        View root = choose.getWindow().getDecorView();
        View list = choose.findViewById(R.id.coupon_choose_item);
        waitFor(() -> texts(list).contains("加油9.5折券"));
        View ticked = row(root, R.id.coupon_choose_item, "加油9.5折券");
        ImageView tick = ticked.findViewById(R.id.coupon_discount_choose);
        // getCreatedFromResId shows the drawable the tick was loaded from: the pressed one, for
        // the earlier choice.
        assertEquals(R.drawable.coupon_choose_press, shadowOf(tick.getDrawable()).getCreatedFromResId());

        ticked.performClick();
        choose.findViewById(R.id.coupon_choose_button).performClick();
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
        // Tapping the ticked row unticks it; confirming with nothing ticked shows a toast and
        // leaves the chooser open.
        assertFalse(choose.isFinishing());

        row(root, R.id.coupon_choose_item, "不使用优惠券").performClick();
        choose.findViewById(R.id.coupon_choose_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The no-coupon result carries no result_data extra.
        assertFalse(shadowOf(choose).getResultIntent().hasExtra("result_data"));
    }

    /**
     * Rates show their own digits: 0.29 is "2.9 折" on a discount row and "29 折" on a ticket
     * row, 0.8005 is "80.05 折" there.
     */
    @Test
    public void discountRatesShowTheirDigits() {
        CouponChooseActivity choose = Robolectric.buildActivity(CouponChooseActivity.class).setup().get();
        CouponView list = choose.findViewById(R.id.coupon_choose_item);
        List<CouponEntity> coupons = new ArrayList<>();
        // Each pair holds the row type and the rate; the row type is cast back to int before it is
        // set.
        double[][] rates = {{CouponEntity.COUPON_DISCOUNT, 0.29}, {CouponEntity.COUPON_TICKET, 0.29}, {CouponEntity.COUPON_TICKET, 0.8005}};
        for (double[] rate : rates) {
            CouponEntity coupon = new CouponEntity();
            coupon.setViewType((int) rate[0]);
            coupon.setType(3);
            coupon.setDiscount(rate[1]);
            coupons.add(coupon);
        }
        list.setDataSource(coupons);
        // 0.29 × 10 = 2.9 on a discount row, 0.29 × 100 = 29 on a ticket row, and 0.8005 × 100 =
        // 80.05, so no digit is rounded away.
        waitFor(() -> texts(list).containsAll(List.of("2.9 折", "29 折", "80.05 折")));
    }

    /**
     * Ticket and wash rows: the use button opens the ticket screen the eleType picks (3 or 4
     * Szechwan, else the success screen) or the wash tickets; a wash row opens the wash list
     * and closes the wallet.
     */
    @Test
    public void walletRoutesTicketAndWashRows() {
        MainActivity main = selfTab("13800000001", "123456");
        main.findViewById(R.id.self_coupons).performClick();
        CouponActivity wallet = next(CouponActivity.class);
        View tickets = page(wallet, 1);
        waitFor(() -> texts(tickets).contains("查看历史电子券"));
        ViewGroup rows = tickets.findViewById(R.id.coupon_item_list);
        // The first row's use button opens the Szechwan screen with its id; the second row's opens
        // the success screen.
        rows.getChildAt(0).findViewById(R.id.coupon_ticket_use).performClick();
        Intent szechwan = shadowOf(app()).getNextStartedActivity();
        assertEquals(StationCouponSzechwanActivity.class.getName(), szechwan.getComponent().getClassName());
        assertEquals("10003", szechwan.getStringExtra("station_coupon_szechwan_id"));
        rows.getChildAt(1).findViewById(R.id.coupon_ticket_use).performClick();
        Intent success = shadowOf(app()).getNextStartedActivity();
        assertEquals(StationCouponsSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("10005", success.getStringExtra("coupons_success_id"));

        ((TabLayout) wallet.findViewById(R.id.coupon_tab)).getTabAt(2).select();
        View washes = page(wallet, 2);
        waitFor(() -> texts(washes).contains("查看历史洗车券"));
        ViewGroup washRows = washes.findViewById(R.id.coupon_item_list);
        // The use button opens the wash tickets with coupons_id, while a tap on the row itself
        // opens the shop list and finishes the wallet.
        washRows.getChildAt(0).findViewById(R.id.coupon_wash_car_use).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(WashCarCouponsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10002", detail.getStringExtra("coupons_id"));
        washRows.getChildAt(0).performClick();
        assertEquals(WashCarActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wallet.isFinishing());
    }
}
