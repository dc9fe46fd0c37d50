/*
 * Drives the self tab and the screens it opens: profile, real-name authentication, settings, the
 * QR code and feedback. Clicks only record the started intent. next from AppTest yields the opened
 * screen, and results are handed back with receiveResult, using an intent captured by peek before
 * next consumes it. image writes a small solid-colour PNG to serve as a picked or captured photo.
 * centerColor samples what an ImageView draws, so avatar changes are checked by colour. The QR
 * tests decode the shown or saved bitmap to check the encoded link and its referral code.
 */
package com.sc.hexin.self;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.zxing.util.CodeUtils;
import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.account.AccountActivity;
import com.sc.hexin.coupon.CouponActivity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.camera.CameraActivity;
import com.sc.hexin.web.WebActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Self-tab jobs: the tab itself, the profile, real-name authentication and the QR code.
 */
public class SelfTest extends AppTest {

    /**
     * This uses getNextStartedActivity, which removes the intent from the queue, unlike the
     * peek-based helper in OrderUi. Repeated calls therefore each see the next launch.
     */
    private static String startedClass() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A small real image file, as a gallery or the camera would leave it.
     */
    static File image(String name, int color) throws Exception {
        // A 40 by 30 bitmap filled with one colour returns that colour at any pixel, including the
        // centre.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the colour read back after upload and display
            // matches the one written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The colour in the middle of what an image view shows.
     */
    static int centerColor(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns 0 while nothing is drawn or the drawable has no intrinsic size. No expected
        // colour can equal 0, because Color.rgb sets alpha to 255, so waitFor keeps polling.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return 0;
        }
        // Draws the drawable at its intrinsic size into a fresh bitmap and reads the middle pixel.
        // For a 40 by 30 image that is pixel (20, 15).
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void selfTab() {
        MainActivity main = selfTab("13800000001", "123456");
        View tab = main.findViewById(R.id.self_refresh);
        // The counts begin as "0". The wait ends only when the carousel is visible and no "0"
        // remains among the tab's texts.
        waitFor(() -> main.findViewById(R.id.self_carousel_background).getVisibility() == View.VISIBLE
                && !texts(tab).contains("0"));
        // The first nine texts appear in layout order: the name, the profile hint, the arrow, then
        // three pairs of count and label.
        assertEquals(Arrays.asList("张三", "查看并编辑个人资料", "›", "5", "优惠券", "2", "电子券", "3", "洗车券"), texts(tab).subList(0, 9));
        ImageView avatar = main.findViewById(R.id.self_picture);
        // The avatar is compared by colour, because it loads from the account's picture address
        // after the counts.
        waitFor(() -> centerColor(avatar) == Color.rgb(0x5C, 0x6B, 0xC0));

        // The three counts open the coupon wallet on their own tab.
        int[] rows = {R.id.self_discount, R.id.self_coupons, R.id.self_wash_car};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent coupons = shadowOf(app()).getNextStartedActivity();
            assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
            // The row's index goes out as request_data: 0, 1 and 2 in the order the rows are
            // listed. The default of -1 would show that the extra is missing.
            assertEquals(i, coupons.getIntExtra("request_data", -1));
        }
        click(tab, "账户管理");
        assertEquals(AccountActivity.class.getName(), startedClass());
        click(tab, "优惠礼包");
        Intent gift = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("https://wx.shop.example/h5/coupon/index.html#/", gift.getStringExtra("request_data"));
        click(tab, "我的二维码");
        assertEquals(QRCodeActivity.class.getName(), startedClass());

        // Customer service: confirm, the phone permission is asked and granted, the hotline is dialled.
        click(tab, "我的客服");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views are not in the activity's tree, so the button is searched for under
        // the dialog window's decor view.
        click(dialog.getWindow().getDecorView(), "拨打");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric only records the permission request. The grant is made and the callback
        // called by hand, with the request code the screen used.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008006688", call.getDataString());

        click(tab, "关于我们");
        AboutActivity about = next(AboutActivity.class);
        TextView aboutText = about.findViewById(R.id.about_content);
        // The about text loads asynchronously, so only its opening is awaited.
        waitFor(() -> aboutText.getText().toString().startsWith("和信出行是一款汽车生活服务应用"));

        click(tab, "意见反馈");
        FeedbackActivity feedback = next(FeedbackActivity.class);
        feedback.findViewById(R.id.feedback_button).performClick();
        // An empty entry is rejected with a toast, and the screen stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("希望增加更多洗车门店");
        feedback.findViewById(R.id.feedback_button).performClick();
        // After a successful submit the feedback screen finishes itself before the toast is read.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // Signed out, a pull ends at once.
        HeXinKit.clearUserInfo();
        SmartRefreshLayout refresh = main.findViewById(R.id.self_refresh);
        // autoRefresh returns true when the pull actually starts. The loop then idles 200 ms per
        // poll until the state returns to None.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return refresh.getState() == RefreshState.None;
        });
    }

    @Test
    public void profile() throws Exception {
        MainActivity main = selfTab("13800000003", "abc12345");
        main.findViewById(R.id.self_info).performClick();
        // peekNextStartedActivity leaves the intent queued so next can still open the screen. The
        // intent is kept so the result can be handed back to the main screen.
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        SelfInfoActivity info = next(SelfInfoActivity.class);
        assertTrue(texts(info.findViewById(android.R.id.content)).containsAll(Arrays.asList("U1003", "王五", "1380****0003")));

        // Avatar: the storage permission is asked and granted, a picture is picked and uploaded.
        info.findViewById(R.id.self_info_picture).performClick();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The code 10 and the permissions the screen asked for are passed back with both granted.
        info.onRequestPermissionsResult(10, shadowOf(info).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The picker is started for a result, so it is read from the activity's own queue of
        // for-result launches.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = image("avatar.png", Color.rgb(0x43, 0xA0, 0x47));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The profile screen finishes once the upload has finished.
        waitFor(info::isFinishing);
        // Passing the result to the main screen makes it reload the user, which updates the stored
        // picture address.
        shadowOf(main).receiveResult(opened, shadowOf(info).getResultCode(), null);
        waitFor(() -> HeXinKit.getPicture().contains("/files/"));
        ImageView avatar = main.findViewById(R.id.self_picture);
        waitFor(() -> centerColor(avatar) == Color.rgb(0x43, 0xA0, 0x47));
        // Downloads the stored picture and compares its bytes with the file written, proving the
        // exact file was uploaded.
        try (InputStream in = new URL(HeXinKit.getPicture()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        // Nickname: an empty entry changes nothing, a new one is saved and shown on the tab.
        main.findViewById(R.id.self_info).performClick();
        opened = shadowOf(app()).peekNextStartedActivity();
        SelfInfoActivity again = next(SelfInfoActivity.class);
        again.findViewById(R.id.self_info_nick).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        // Confirming with an empty nickname leaves the screen open and saves nothing.
        click(window.getWindow().getDecorView(), "确定");
        assertFalse(again.isFinishing());
        again.findViewById(R.id.self_info_nick).performClick();
        ((EditText) window.findViewById(R.id.self_info_update_input)).setText("老王");
        click(window.getWindow().getDecorView(), "确定");
        waitFor(again::isFinishing);
        shadowOf(main).receiveResult(opened, shadowOf(again).getResultCode(), null);
        TextView nick = main.findViewById(R.id.self_nick);
        waitFor(() -> nick.getText().toString().equals("老王"));
    }

    /**
     * An avatar that fails to upload (an empty file) leaves the avatar as it was, so a new
     * nickname still saves.
     */
    @Test
    public void failedAvatarUploadKeepsTheAvatar() throws Exception {
        MainActivity main = selfTab("13800000002", "654321");
        // The avatar address is captured before the failed upload so it can be compared
        // afterwards.
        String avatar = HeXinKit.getPicture();
        main.findViewById(R.id.self_info).performClick();
        SelfInfoActivity info = next(SelfInfoActivity.class);
        // The permissions are granted before the click, so the picker starts at once and no
        // permission callback is needed, unlike in profile.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.self_info_picture).performClick();
        File empty = new File(app().getCacheDir(), "empty.png");
        // A zero-byte file is what makes the upload fail. createNewFile returning true shows it
        // did not exist before.
        assertTrue(empty.createNewFile());
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        // The upload dialog has closed, so the request is over by the time the stored picture is
        // compared.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(avatar, HeXinKit.getPicture());

        info.findViewById(R.id.self_info_nick).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        ((EditText) window.findViewById(R.id.self_info_update_input)).setText("小李");
        click(window.getWindow().getDecorView(), "确定");
        // The profile screen finishing shows the nickname saved after the failed upload.
        waitFor(info::isFinishing);
    }

    @Test
    public void authentication() throws Exception {
        MainActivity main = selfTab("13800000002", "654321");
        main.findViewById(R.id.self_setting).performClick();
        SettingActivity setting = next(SettingActivity.class);
        TextView status = setting.findViewById(R.id.setting_auth_tv);
        // The status loads asynchronously. This account starts unverified.
        waitFor(() -> status.getText().toString().equals("未认证"));

        setting.findViewById(R.id.setting_auth).performClick();
        Intent opened = shadowOf(app()).peekNextStartedActivity();
        AuthenticationActivity auth = next(AuthenticationActivity.class);
        waitFor(() -> texts(auth.findViewById(R.id.auth_state)).contains("未认证"));
        ((EditText) auth.findViewById(R.id.auth_name)).setText("李四");
        auth.findViewById(R.id.auth_button).performClick();
        // A name alone is refused, with a toast asking for the ID number.
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.auth_id_card)).setText("51010419900101123X");

        // The camera permission is granted up front, so each side's click goes straight to the
        // camera screen.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        int[] colors = {Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x1E, 0x88, 0xE5)};
        int[] sides = {R.id.auth_front, R.id.auth_back};
        for (int i = 0; i < 2; i++) {
            auth.findViewById(sides[i]).performClick();
            Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            File photo = image("idcard" + i + ".png", colors[i]);
            // The camera screen returns a file path under CAMERA_RESULT_DATA, not a Uri. Each side
            // gets a different colour, so the two images differ.
            shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(CameraActivity.CAMERA_RESULT_DATA, photo.getPath()));
        }
        auth.findViewById(R.id.auth_button).performClick();
        // The screen finishes after a successful submit, and the toast is read after that.
        waitFor(auth::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Handing the result to the settings screen makes it reload and show the new status.
        shadowOf(setting).receiveResult(opened, shadowOf(auth).getResultCode(), null);
        waitFor(() -> status.getText().toString().equals("已认证"));
        main.findViewById(R.id.self_info).performClick();
        SelfInfoActivity info = next(SelfInfoActivity.class);
        // The profile screen reads the same verified status on its name row.
        assertEquals("已认证", ((TextView) info.findViewById(R.id.self_info_name)).getText().toString());
    }

    @Test
    public void authenticationInReview() {
        // A check in review: the record is shown and cannot be sent again.
        MainActivity main = selfTab("13800000003", "abc12345");
        main.findViewById(R.id.self_info).performClick();
        SelfInfoActivity info = next(SelfInfoActivity.class);
        assertEquals("审核中", ((TextView) info.findViewById(R.id.self_info_name)).getText().toString());
        info.findViewById(R.id.self_info_name).performClick();
        AuthenticationActivity auth = next(AuthenticationActivity.class);
        waitFor(() -> texts(auth.findViewById(R.id.auth_state)).contains("审核中"));
        // Under review the submit button is hidden.
        assertEquals(View.GONE, auth.findViewById(R.id.auth_button).getVisibility());
        // The name field and the front image are both disabled, so the record is read-only. Their
        // combined value must be false.
        assertFalse(auth.findViewById(R.id.auth_name).isEnabled() || auth.findViewById(R.id.auth_front).isEnabled());
    }

    @Test
    public void qrCodeOfNextUser() {
        // Two accounts, one after the other on the same device: each QR code carries its own
        // referral code.
        String[][] users = {{"13800000001", "123456", "HX8A3K2"}, {"13800000003", "abc12345", "HX3Z9M4"}};
        // Each pass signs in a different account through selfTab. A reused code would show in the
        // second decode.
        for (String[] user : users) {
            MainActivity main = selfTab(user[0], user[1]);
            click(main.findViewById(R.id.self_refresh), "我的二维码");
            QRCodeActivity qr = next(QRCodeActivity.class);
            // The QR code is decoded straight from the bitmap the image view shows.
            Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_content)).getDrawable()).getBitmap();
            assertEquals("https://wx.app.example/appSmH5/register.html?recommend=" + user[2] + "&typeId=1", CodeUtils.parseQRCode(shown));
        }
    }

    @Test
    public void qrCode() throws Exception {
        MainActivity main = selfTab("13800000001", "123456");
        click(main.findViewById(R.id.self_refresh), "我的二维码");
        QRCodeActivity qr = next(QRCodeActivity.class);

        // Save: the storage permission is asked and granted, the panel is written as a PNG.
        qr.findViewById(R.id.qr_code_save).performClick();
        // The save button asks for storage permission with request code 10. The same code is
        // passed back in the callback.
        assertEquals(10, shadowOf(qr).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        qr.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The toast names the saved file after a fixed prefix. Removing that prefix leaves the
        // path.
        String path = ShadowToast.getTextOfLatestToast().replace("二维码已保存至：", "");
        assertTrue(path.endsWith(".png") && new File(path).length() > 0);
        assertEquals("https://wx.app.example/appSmH5/register.html?recommend=HX8A3K2&typeId=1",
                CodeUtils.parseQRCode(BitmapFactory.decodeByteArray(Files.readAllBytes(Paths.get(path)), 0, (int) new File(path).length())));

        // Share: the panel goes to WeChat's SDK, which finds no WeChat here.
        ShadowLog.clear();
        qr.findViewById(R.id.qr_code_wx).performClick();
        // With no messaging app installed, the SDK's send fails with this log line under its own
        // tag.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed")));
    }
}
