/*
 * Opens the orders tab for a signed-in user and taps its rows by index, checking the detail screen
 * for each kind and state of order. These cover the unpaid fuel order with countdown, copy, pay
 * and cancel; a TYB fuel ticket; a cancelled order; a plain coupon; and the wash tickets with
 * their status marks. Row indices depend on the order in which the server lists this user's
 * orders. detail() waits until each screen's content is visible. A separate test opens the
 * external station orders screen and expects only its empty state.
 */
package com.sc.hexin.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.station.StationActivity;
import com.sc.hexin.station.StationPayActivity;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order detail for fuel, wash and station coupon orders opened from the order tab, and the
 * external station orders screen, against the replacement server.
 */
public class OrderDetailTest extends OrderUi {

    @Test
    public void orderDetailShowsFuelWashAndCouponOrders() {
        // Rows 0 to 6 used below follow the server's list of orders for this user.
        MainActivity main = ordersTab("13800000001", "123456", 7);
        RecyclerView all = list(main, 0);
        // The unpaid fuel order: countdown, pay bar, copy, pay, and a cancel thought over once.
        row(all, 0).performClick();
        // The intent is kept so the detail screen's result can be handed back to MainActivity
        // later.
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        OrderDetailActivity oil = detail();
        List<String> texts = texts(oil.getWindow().getDecorView());
        // The order totals 100.00: ¥6.68 off leaves ¥93.32 to pay.
        assertTrue(texts.containsAll(Arrays.asList("待支付", "中国石化成都建设路加油站", "92# / 1号枪", "立减优惠 -¥6.68", "¥93.32", "93.32", "已优惠¥6.68")));
        TextView down = oil.findViewById(R.id.order_detail_down);
        String before = down.getText().toString();
        assertTrue(before, before.matches("请在\\d\\d分\\d\\d秒内完成支付，超时订单将自动取消"));
        // Advancing the clock two seconds must change the countdown text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(before.equals(down.getText().toString()));
        RecyclerView numbers = oil.findViewById(R.id.order_detail_d);
        String orderNo = ((TextView) row(numbers, 0).findViewById(R.id.order_detail_holder_content)).getText().toString();
        // The copy button puts the order number shown in that row onto the clipboard.
        click(row(numbers, 0), R.id.order_detail_holder_copy);
        assertEquals(orderNo, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        oil.findViewById(R.id.order_detail_bottom_payment).performClick();
        assertStarted(StationPayActivity.class);
        // The pay intent is consumed so the next detail() only sees detail screens.
        shadowOf(app()).getNextStartedActivity();
        oil.findViewById(R.id.order_detail_bottom_cancel).performClick();
        // Choosing cancel in the confirmation dialog keeps the order and the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_cancel).performClick();
        assertFalse(oil.isFinishing());
        oil.findViewById(R.id.order_detail_bottom_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm).performClick();
        waitFor(oil::isFinishing);
        // Delivering the result by hand, as the system would, lets the orders list reload and row
        // 0 show 已取消.
        shadowOf(main).receiveResult(opened, shadowOf(oil).getResultCode(), null);
        waitFor(() -> texts(row(all, 0)).contains("已取消"));

        // The paid wash order: its tickets and the explanation page.
        row(all, 5).performClick();
        OrderDetailActivity wash = detail();
        texts = texts(wash.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("已完成", "洗车券", "小车(五座及以下轿车)", "3次", "¥85.00", "查看洗车券使用说明")));
        // The wash ticket code is shown in three groups of four digits.
        assertTrue(((TextView) wash.findViewById(R.id.order_detail_coupon_code)).getText().toString().matches("\\d{4} \\d{4} \\d{4}"));
        wash.findViewById(R.id.order_detail_coupon_e).performClick();
        // The explanation page is a local asset whose path is passed as request_data.
        assertEquals("file:///android_asset/html/ticketexplan.html", next(WebActivity.class).getIntent().getStringExtra("request_data"));

        // The paid Sichuan fuel card.
        row(all, 4).performClick();
        // Row 4 is the Sichuan card: ¥100.00 face value for ¥95.00 paid.
        texts = texts(detail().getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("已完成", "四川-中国石油成都金牛电子券加油站", "¥ 100.00", "去使用", "四川-100元四川中石油电子加油卡", "实付金额", "¥95.00")));
    }

    @Test
    public void detailTicketsFollowPlatformKindAndState() {
        MainActivity main = ordersTab("13800000001", "123456", 7);
        RecyclerView all = list(main, 0);
        // A TYB fuel order gets a ticket valid 25 days from payment and the configured remark.
        row(all, 1).performClick();
        OrderDetailActivity tyb = detail();
        // The remark comes from a second request (SYSTEM_CONFIG).
        waitFor(() -> texts(tyb.getWindow().getDecorView()).containsAll(Arrays.asList("电子券", "请在支付后25天内到站出示券码使用，过期作废。")));
        assertTrue(((TextView) tyb.findViewById(R.id.order_detail_coupon_code)).getText().toString().matches("\\d{4} \\d{4} \\d{4}"));
        // The validity is shown as a date range, "有效期" followed by start and end dates.
        assertTrue(((TextView) tyb.findViewById(R.id.order_detail_coupon_time)).getText().toString().matches("有效期\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));
        // A paid order has no bottom pay bar.
        assertEquals(View.GONE, tyb.findViewById(R.id.order_detail_bottom).getVisibility());
        // A cancelled order has neither countdown nor pay bar.
        row(all, 2).performClick();
        OrderDetailActivity cancelled = detail();
        assertTrue(texts(cancelled.getWindow().getDecorView()).contains("已取消"));
        assertEquals(View.GONE, cancelled.findViewById(R.id.order_detail_down).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.order_detail_bottom).getVisibility());
        // A plain electronic coupon is one ticket with its own validity, no card.
        row(all, 6).performClick();
        OrderDetailActivity coupon = detail();
        // The plain coupon's code has four groups of four digits, unlike the three groups on the
        // TYB ticket.
        assertTrue(((TextView) coupon.findViewById(R.id.order_detail_coupon_code)).getText().toString().matches("\\d{4} \\d{4} \\d{4} \\d{4}"));
        assertEquals(View.GONE, coupon.findViewById(R.id.station_coupons_szechwan_background).getVisibility());
        // Wash tickets: the first (started 10 days ago) is valid, the next months' not yet.
        row(all, 5).performClick();
        OrderDetailActivity wash = detail();
        ViewPager pager = wash.findViewById(R.id.wash_car_coupons_pager);
        // Three pages match the "3次" shown on the order.
        assertEquals(3, pager.getAdapter().getCount());
        // A usable ticket shows no mark; a ticket that is not yet valid shows the wash_car_effect
        // image.
        assertEquals(View.GONE, ticketMark(pager, 0).getVisibility());
        assertEquals(R.drawable.wash_car_effect, shadowOf(ticketMark(pager, 1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void externalStationOrdersShowTheEmptyState() {
        // StationActivity needs a location before setup.
        setLocation(30.6595, 104.0657, "510104");
        StationActivity stations = Robolectric.buildActivity(StationActivity.class).setup().get();
        ((StatusBarLayout) stations.findViewById(R.id.station_bar)).getRightTextView().performClick();
        StationExternalOrderActivity external = next(StationExternalOrderActivity.class);
        View transition = external.findViewById(R.id.station_external_transition);
        // One second of main-looper time lets the request answer before the empty state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("暂无数据"), texts(transition));
    }

    /**
     * The detail screen the order row asked for, once its content has loaded.
     */
    private static OrderDetailActivity detail() {
        // The data loads asynchronously, so the screen is only returned once order_detail_content
        // is visible.
        OrderDetailActivity activity = next(OrderDetailActivity.class);
        waitFor(() -> activity.findViewById(R.id.order_detail_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The status mark the ticket pager draws on the page of a position.
     */
    private static ImageView ticketMark(ViewPager pager, int position) {
        // Asks the adapter for the page object at that position, casts it to a View and finds the
        // status mark inside it.
        return ((View) pager.getAdapter().instantiateItem(pager, position)).findViewById(R.id.wash_car_coupons_status);
    }
}
