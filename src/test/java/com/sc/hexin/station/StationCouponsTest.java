/*
 * Walks electronic-coupon stations from picking a denomination to the screen that follows payment.
 * A 100 coupon leads to a ticket with its number and QR code, and a 200 coupon leads to a
 * fuel-card screen. A fuel order at a platform-6 station leads to the Jiangsu card screen. Payment
 * goes through payAndMarkPaid, which needs a confirm screen in front and leaves the order marked
 * paid on the test server before the result screen is read.
 */
package com.sc.hexin.station;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.station.entity.StationPayEntity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Station coupons (StationCouponsActivity) and the screens a paid order leads to.
 */
public class StationCouponsTest extends StationUi {

    @Test
    public void couponStationSellsATicketShownOncePaid() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = stationTab(LAT, LNG, "510104");
        tap(main.findViewById(R.id.station_item), "中国石油成都新华大道电子券加油站");
        StationCouponsActivity coupons = next(StationCouponsActivity.class);
        // The coupon screen opens with a notice that has to be dismissed before its amounts can be
        // tapped.
        waitFor(() -> dialogShows("我知道了"));
        tap(dialog(), "我知道了");
        assertTrue(texts(root(coupons)).containsAll(Arrays.asList("100", "300")));
        tap(root(coupons), "下一步");
        // Next with no denomination picked only toasts and opens nothing.
        assertEquals("请选择电子券", ShadowToast.getTextOfLatestToast());
        tap(coupons.findViewById(R.id.station_coupons_money), "100");
        tap(root(coupons), "下一步");
        StationCouponsCommitActivity commit = next(StationCouponsCommitActivity.class);
        // The denomination's discount 0.96 takes 4.00 off.
        assertTrue(texts(root(commit)).containsAll(Arrays.asList("¥100.00", "-¥4.00", "96.00")));

        String orderId = payAndMarkPaid(commit);
        StationCouponsSuccessActivity ticket = next(StationCouponsSuccessActivity.class);
        // Status 1 is what the server holds once the order is marked paid; an unpaid order reads 0
        // in the order tests.
        OrderDetailEntity order = serverOrder(orderId, true);
        assertEquals(1, order.getOrderStatus());
        // The ticket number in groups of four, e.g. 8713 4681 0587 0393.
        String code = texts(ticket.findViewById(R.id.station_coupons_commit_success_code)).get(0);
        // The pattern wants one or more four-character groups, each followed by a space, and then
        // a last group of one to four, so a 16-character number gives four groups. Taking out the
        // spaces must give back the server's ticket number.
        assertTrue(code, code.matches("(\\w{4} )+\\w{1,4}") && code.replace(" ", "").equals(order.getTicketNum()));
        assertEquals("四川-100元中石油加油电子券", texts(ticket.findViewById(R.id.station_coupons_commit_success_name)).get(0));
        // The QR code reads back as the ticket number.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ticket.findViewById(R.id.station_coupons_commit_success_qr)).getDrawable()).getBitmap();
        // getPixels fills this array row by row with one ARGB value per pixel. RGBLuminanceSource
        // turns that into brightness and HybridBinarizer into black and white before the reader
        // looks for a code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // decode throws when it finds no code, which is why the test declares throws Exception.
        assertEquals(order.getTicketNum(), new QRCodeReader().decode(image).getText());
    }

    @Test
    public void paidFuelCardAndJiangsuOrdersOpenTheirOwnScreens() {
        signIn("13800000001", "123456");
        StationCouponsActivity coupons = searchAndOpen("金牛", "中国石油成都金牛电子券加油站", StationCouponsActivity.class);
        waitFor(() -> dialogShows("我知道了"));
        tap(dialog(), "我知道了");
        tap(coupons.findViewById(R.id.station_coupons_money), "200");
        tap(root(coupons), "下一步");
        payAndMarkPaid(next(StationCouponsCommitActivity.class));
        StationCouponSzechwanActivity card = next(StationCouponSzechwanActivity.class);
        // A 200 coupon at this station leads to this card screen instead of the ticket screen.
        assertTrue(texts(root(card)).containsAll(Arrays.asList("四川-中国石油成都金牛电子券加油站", "¥ 200.00", "去使用")));

        // A platform-6 station in Nanjing: a fuel order, paid, shows the Jiangsu card screen.
        MainActivity nanjing = stationTab(32.0415, 118.7842, "320102");
        tap(nanjing.findViewById(R.id.station_item), "中国石化南京新街口加油站");
        StationDetailActivity detail = next(StationDetailActivity.class);
        waitFor(() -> find(root(detail), "1号") != null);
        tap(detail.findViewById(R.id.station_detail_gun), "1号");
        tap(detail.findViewById(R.id.station_detail_money), "200");
        tap(root(detail), "立即支付");
        String orderId = payAndMarkPaid(next(StationCommitActivity.class));
        StationCouponJiangsuActivity jiangsu = next(StationCouponJiangsuActivity.class);
        // Elements 1 and 2 of the screen's texts are the card number, which must match the
        // server's ticket number, and the amount.
        assertEquals(Arrays.asList("卡号：" + serverOrder(orderId, false).getTicketNum(), "金额：¥200.00"),
                texts(root(jiangsu)).subList(1, 3));
    }

    /**
     * Confirms the order, pays with WeChat (which answers nothing here), has the server mark it
     * paid as a payment notice would, and comes back to the pay screen, which re-reads the order.
     */
    private static String payAndMarkPaid(Activity commit) {
        tap(root(commit), "立即支付");
        // The commit screen starts the pay screen after the tap, so the test waits for the intent
        // before start builds the screen from it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<StationPayActivity> pay = start(StationPayActivity.class);
        tap(root(pay.get()), "确认支付");
        settle();
        // The order id comes from the extra the commit screen passed to the pay screen.
        String orderId = ((StationPayEntity) pay.get().getIntent().getSerializableExtra("request_data")).getOrderId();
        server.markPaid(orderId);
        // Bringing the pay screen back through pause and resume is what makes it fetch the order
        // again; done before markPaid, it would still read unpaid.
        pay.pause().resume();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Both of the first two texts must read the success message, so the screen has switched to
        // its paid state.
        assertEquals(Arrays.asList("支付成功", "支付成功"), texts(root(pay.get())).subList(0, 2));
        return orderId;
    }
}
