/*
 * Checks the fuel order path from a station's detail through the confirm and pay screens to
 * cancelling. It also checks the rules the pay button enforces: a pump chosen, an amount entered,
 * the station near enough and a coupon's minimum met. Pay-code stations skip the pay part and hand
 * a page URL to the web screen, and two screens are built with less data than usual to show they
 * still open and close. The server's order status is read back throughout: 0 is unpaid, 6
 * cancelled.
 */
package com.sc.hexin.station;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.coupon.CouponChooseActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.web.WebActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ordering fuel at a station, and the pay code of platform-1 stations.
 */
public class StationOrderTest extends StationUi {

    @Test
    public void fuelOrderIsCreatedStaysUnpaidAndBackCancelsIt() {
        signIn("13800000001", "123456");
        MainActivity main = stationTab(LAT, LNG, "510104");
        tap(main.findViewById(R.id.station_item), "中国石油成都天府广场加油站");
        StationDetailActivity detail = next(StationDetailActivity.class);
        View screen = root(detail);
        waitFor(() -> find(screen, "1号") != null);
        // Picking 95# still leaves the pump unchosen, so the next tap only toasts.
        tap(detail.findViewById(R.id.station_detail_no), "95#");
        tap(screen, "立即支付");
        assertEquals("请选择油枪号", ShadowToast.getTextOfLatestToast());
        tap(detail.findViewById(R.id.station_detail_gun), "3号");
        // With no amount the pay button does nothing.
        tap(screen, "立即支付");
        // The tap queues no intent.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        tap(detail.findViewById(R.id.station_detail_money), "300");
        // 300 at the pump price 8.04 is 37.31 L, at the discounted 7.49 that is 279.48.
        assertEquals("279.48", texts(detail.findViewById(R.id.station_pay_bottom_actual_price)).get(0));
        chooseCoupon(detail, "3张可用", "通用立减5元");
        assertEquals(Arrays.asList("-¥5.00"), texts(detail.findViewById(R.id.station_detail_discount_coupon)));
        // The coupon comes off the discounted price: 279.48 minus 5.00 gives 274.48.
        assertEquals("274.48", texts(detail.findViewById(R.id.station_pay_bottom_actual_price)).get(0));

        tap(screen, "立即支付");
        StationCommitActivity commit = next(StationCommitActivity.class);
        assertTrue(texts(root(commit)).containsAll(Arrays.asList("¥300.00", "¥8.04/L（95#）", "-¥5.00", "¥274.48")));
        tap(root(commit), "立即支付");
        // The pay screen is started after the commit screen's tap, so the test waits for it before
        // building it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<StationPayActivity> pay = start(StationPayActivity.class);
        String orderId = ((StationPayEntity) pay.get().getIntent().getSerializableExtra("request_data")).getOrderId();
        OrderDetailEntity order = serverOrder(orderId, false);
        // The order is stored unpaid at the price after discount and coupon, with the chosen oil
        // and pump.
        assertEquals(Arrays.asList(0, 274.48, "95#", "3"),
                Arrays.asList(order.getOrderStatus(), order.getRealPrice(), order.getOilName(), order.getGunNo()));

        // WeChat: the SDK answers nothing; coming back re-reads the order, still unpaid.
        tap(root(pay.get()), "确认支付");
        settle();
        // The resume re-reads the order, and since no payment reached the server, it toasts that
        // payment is unfinished.
        pay.pause().resume();
        waitFor(() -> "订单未支付完成".equals(ShadowToast.getTextOfLatestToast()));
        // Alipay answers unpaid as well.
        tap(root(pay.get()), "支付宝支付");
        tap(root(pay.get()), "确认支付");
        settle();
        assertEquals(0, serverOrder(orderId, false).getOrderStatus());
        // After both payment attempts fail, the pay screen stays up with its pay part shown.
        assertEquals(View.VISIBLE, pay.get().findViewById(R.id.station_pay_background).getVisibility());

        // Back is sent straight to onKeyDown, which makes the screen ask whether to cancel the
        // order.
        pay.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(dialog(), "取消订单");
        waitFor(() -> serverOrder(orderId, false).getOrderStatus() == 6);
        // Cancelling finishes the pay, commit and detail screens together.
        assertTrue(pay.get().isFinishing() && commit.isFinishing() && detail.isFinishing());
    }

    @Test
    public void payCodeStationHandsItsPayCodePageToTheWebScreen() {
        signIn("13800000001", "123456");
        StationDetailActivity detail = searchAndOpen("高新", "中国石油成都高新南区加油站", StationDetailActivity.class);
        View screen = root(detail);
        waitFor(() -> find(screen, "1号") != null);
        // 7.7 km away, yet pay-code stations have no distance limit; here the pay part is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.station_pay_bottom_background).getVisibility());
        tap(screen, "下一步");
        assertEquals("请选择油枪号", ShadowToast.getTextOfLatestToast());
        tap(detail.findViewById(R.id.station_detail_gun), "5号");
        tap(screen, "下一步");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        WebActivity web = next(WebActivity.class);
        WebView page = find(root(web), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // The oil name 92# appears percent-encoded as 92%23 in the query; the code value at the
        // end is not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/h5/payCode?gasId=GS1005&oilName=92%23&gunNo=5&code="));
    }

    @Test
    public void payButtonChecksDistanceAndTheCouponMinimum() {
        signIn("13800000001", "123456");
        StationDetailActivity far = searchAndOpen("温江", "中国石油成都温江光华大道加油站", StationDetailActivity.class);
        View screen = root(far);
        // 20 km away, over the 5000 m of SYSTEM_CONFIG payDistance: the notice shows on load.
        waitFor(() -> dialogShows("您距离油站较远，请到达油站后再下单加油"));
        // Cancelling the notice leaves the detail open so the rest of the form can be filled.
        tap(dialog(), "取消");
        tap(far.findViewById(R.id.station_detail_gun), "1号");
        tap(far.findViewById(R.id.station_detail_money), "200");
        // A coupon of "100 off 10" holds at 200 and is dropped when 50 is typed.
        chooseCoupon(far, "3张可用", "加油满100减10元");
        assertEquals(Arrays.asList("-¥10.00"), texts(far.findViewById(R.id.station_detail_discount_coupon)));
        EditText amount = far.findViewById(R.id.station_detail_input);
        // Focus comes first because this amount is typed into the field rather than picked from
        // the preset amounts.
        amount.requestFocus();
        amount.setText("50");
        // With 50 below the coupon's minimum of 100, the coupon is cleared and the row counts two
        // usable coupons instead of three.
        assertEquals(Arrays.asList("2张可用"), texts(far.findViewById(R.id.station_detail_discount_coupon)));
        // 46.67 is the discounted price for 50 with no coupon taken off.
        assertEquals("46.67", texts(far.findViewById(R.id.station_pay_bottom_actual_price)).get(0));
        tap(screen, "立即支付");
        // Past the distance limit, the pay button offers navigation; with no map app installed,
        // that only toasts and starts nothing.
        tap(dialog(), "导航去油站");
        assertEquals("未安装百度地图或高德地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void screensOpenedWithLessDataStayUp() {
        // A station opened by its id alone (a banner, a web page) that has no pumps: a coupon
        // station shows its detail with no oil.
        setLocation(LAT, LNG, "510104");
        StationEntity byId = new StationEntity();
        byId.setGasId("GS1006");
        // Only the gas id is set on the entity passed as request_data, so the screen has to fetch
        // the rest itself.
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, new Intent().putExtra("request_data", byId)).setup().get();
        waitFor(() -> find(root(detail), "中国石油成都金牛电子券加油站") != null);
        // settle lets the remaining loading run to its end; the test only needs the screen to stay
        // up through it.
        settle();
        // The pay screen without an order: leaving it only closes it.
        StationPayActivity pay = Robolectric.buildActivity(StationPayActivity.class).setup().get();
        ((StatusBarLayout) pay.findViewById(R.id.station_pay_bar)).getLeftImageView().performClick();
        tap(dialog(), "取消订单");
        // With no order, cancelling only finishes the screen.
        assertTrue(pay.isFinishing());
    }

    /**
     * The coupon row opens CouponChooseActivity; its answer comes back to the detail.
     */
    private static void chooseCoupon(StationDetailActivity detail, String row, String coupon) {
        tap(root(detail), row);
        // The chooser's intent is kept before next takes the screen, because receiveResult needs
        // it to match the request.
        Intent chooser = shadowOf(app()).peekNextStartedActivity();
        CouponChooseActivity choose = next(CouponChooseActivity.class);
        waitFor(() -> find(root(choose), coupon) != null);
        tap(root(choose), coupon);
        tap(root(choose), "确定");
        // Robolectric does not pass a finished activity's result back on its own, so the chooser's
        // result code and intent are delivered to the detail here.
        shadowOf(detail).receiveResult(chooser, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }
}
