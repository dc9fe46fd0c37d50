/*
 * Follows the app from its splash screen through two flows: the first launch's guide and
 * privacy-consent dialog, and the version check that offers an optional or a forced update.
 * Consent is kept in shared preferences, and privacyAgreed reads it. Both tests move through
 * screens by building SplashScreenActivity and taking each activity it starts. The update flow
 * depends on the version that the test server announces, changed between launches with
 * server.setVersion, and on storage-permission results fed back by hand. The download goes into
 * HeXinContents.DIR_DOWNLOAD and ends in an install intent.
 */
package com.sc.hexin;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sc.hexin.login.ProtocolActivity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Reads the consent flag under file "app_private", key "app_private_data"; it is false when
     * nothing has been stored yet.
     */
    private static boolean privacyAgreed() {
        return SharedPreferenceUtils.getInstance().getBoolean("app_private", "app_private_data", false);
    }

    @Test
    public void firstLaunchShowsGuideThenAsksForPrivacyConsent() {
        // Set before any screen is built, so the location is already in place when the home screen
        // loads its station after consent.
        setLocation(30.6595, 104.0657, "510104");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        next(GuideActivity.class).findViewById(R.id.guide_start).performClick();
        MainActivity main = next(MainActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog's texts are gathered from its whole decor view to find the refuse button's
        // label.
        assertTrue(texts(privacy.getWindow().getDecorView()).contains("不同意并退出"));
        privacy.findViewById(R.id.app_private_exit).performClick();
        // Refusing consent finishes the main screen and stores nothing, so the next launch must
        // ask again.
        assertTrue(main.isFinishing());
        assertFalse(privacyAgreed());

        // The next launch skips the guide and asks again; the 《隐私政策》 link opens the policy.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        main = next(MainActivity.class);
        privacy = ShadowDialog.getLatestDialog();
        TextView content = privacy.findViewById(R.id.app_private_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        ProtocolActivity protocol = next(ProtocolActivity.class);
        // The policy screen receives the document it shows through the request_data extra, and the
        // test expects 6 here.
        assertEquals(6, protocol.getIntent().getIntExtra("request_data", 0));
        // The title bar is filled after the screen starts, so the test waits for it.
        waitFor(() -> texts(protocol.findViewById(R.id.protocol_bar)).contains("隐私政策"));
        WebView web = protocol.findViewById(R.id.protocol_web);
        // The policy is loaded as HTML through loadDataWithBaseURL, not from a URL, so the
        // shadow's last such call holds the page text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("和信出行重视您的隐私。<br>"));

        View msg = main.findViewById(R.id.home_msg_tv);
        // The message badge stays hidden while consent is still pending.
        assertEquals(View.GONE, msg.getVisibility());
        privacy.findViewById(R.id.app_private_agree).performClick();
        assertTrue(privacyAgreed());
        // main is reassigned above, so a lambda cannot capture it; this effectively final copy is
        // used in the wait below.
        MainActivity home = main;
        waitFor(() -> home.findViewById(R.id.station_item).getVisibility() == View.VISIBLE && msg.getVisibility() == View.VISIBLE);
        assertTrue(texts(home.findViewById(R.id.station_item)).contains("中国石油成都天府广场加油站"));
        assertTrue(texts(home.findViewById(R.id.station_navigation)).contains("特惠加油"));
        // After consent the badge shows a count of 3 from the test server.
        assertEquals("3", ((TextView) msg).getText().toString());
    }

    @Test
    public void laterLaunchOffersNewerVersions() throws Exception {
        // Both flags are written before any splash is built, so these launches start with consent
        // already given.
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        SharedPreferenceUtils.getInstance().putBoolean("app_install", "app_install_data", false);
        // HeXinContents is initialised once per class loader, so its folder may be an earlier
        // test's external storage; point it at this test's, as APP_PATH would be.
        HeXinContents.DIR_DOWNLOAD = Environment.getExternalStorageDirectory() + "/com.sc.hexin/download/";

        // The server announces the installed versionCode (1): no window, straight on.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash moves on only after its version check returns. peek waits without consuming
        // the intent, and get then takes it for the check.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The announced version rises to 2 with 0 as the second argument; the window that follows
        // still offers the cancel button, which the test uses.
        server.setVersion(2, 0);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Dialog update = waitForUpdateWindow();
        assertEquals("1. 新增洗车套票，小车单次低至29.9元\n2. 优化加油站列表加载速度\n3. 修复已知问题",
                ((TextView) update.findViewById(R.id.version_explain)).getText().toString());
        update.findViewById(R.id.version_cancel).performClick();
        // Cancelling an optional update closes the window and lets the launch go on to the main
        // screen.
        assertFalse(update.isShowing());
        next(MainActivity.class);

        // Forced: no way round it; refusing storage closes the app, allowing it downloads and installs.
        server.setVersion(3, 1);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        update = waitForUpdateWindow();
        // With 1 as the second argument the window is forced: cancel is hidden and the dialog
        // cannot be dismissed.
        assertEquals(View.GONE, update.findViewById(R.id.version_cancel).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.version_confirm).performClick();
        // Robolectric records permission requests without answering them, so the test reuses the
        // requested array and delivers the result itself.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // One DENIED entry is given for each of the two storage permissions; refusing them toasts
        // and closes the splash.
        splash.onRequestPermissionsResult(0x65, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("存储权限获取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        update = waitForUpdateWindow();
        View confirm = update.findViewById(R.id.version_confirm);
        confirm.performClick();
        // Granting these in the shadow application first means any later permission check by the
        // app also sees them as granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A failed download (a file stands where the folder goes) says so and can be retried.
        File blocker = new File(HeXinContents.DIR_DOWNLOAD);
        blocker.getParentFile().mkdirs();
        // createNewFile returns true only if nothing was at that path yet. An ordinary file there
        // stops the download folder from being created, so the download fails.
        assertTrue(blocker.createNewFile());
        splash.onRequestPermissionsResult(0x65, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The confirm button turns enabled again once the failed download ends, and only then is
        // the failure toast checked.
        waitFor(confirm::isEnabled);
        assertEquals("下载失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // Removing the blocking file lets the retry create the folder and finish.
        assertTrue(blocker.delete());
        confirm.performClick();
        // Earlier started intents are cleared, so the next one seen is the installer launched
        // after this download.
        shadowOf(app()).clearNextStartedActivities();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is exposed through the app's FileProvider under the "external" path, not as a
        // file URI, named after the announced version 3.
        assertEquals("content://com.sc.hexin.fileprovider/external/com.sc.hexin/download/hexin-v3.apk", install.getData().toString());
        // The installer can read the provider URI only with this read-grant flag set.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // More than 256 * 1024 = 262144 bytes on disk shows that real content was written, not an
        // empty file.
        assertTrue(new File(HeXinContents.DIR_DOWNLOAD, "hexin-v3.apk").length() > 256 * 1024);
        assertEquals("100%", ((TextView) update.findViewById(R.id.version_progress_tv)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.version_progress_background).getVisibility());
    }

    private static Dialog waitForUpdateWindow() {
        // The latest dialog may be a different one, such as the privacy dialog, so the wait also
        // requires the update window's confirm button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version_confirm) != null);
        return ShadowDialog.getLatestDialog();
    }
}
