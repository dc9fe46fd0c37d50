/*
 * Drives WebActivity as a user reaches it: from the self tab through login to the gift page. It
 * then plays the WebView's side through Robolectric's ShadowWebView, firing the page-finished,
 * title and file-chooser callbacks and calling each method of the registered "android" bridge.
 * Each bridge call runs off the main thread. Each expected screen is checked by taking the next
 * started intent in turn, so every start must be taken before the next one is checked.
 */
package com.sc.hexin.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.account.AccountActivity;
import com.sc.hexin.coupon.CouponActivity;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.self.AuthenticationActivity;
import com.sc.hexin.station.StationDetailActivity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.tool.HeXinKit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTest {

    /**
     * A new user taps the self tab, meets the login gate, signs in, opens the gift page;
     * the page loads with the token, shows its title, and its "android" bridge reaches each screen.
     */
    @Test
    public void pageLoadsWithTokenAndBridgeReachesScreens() throws Exception {
        setLocation(30.6595, 104.0657, "510104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out, the self tab opens LoginActivity instead of its content.
        main.findViewById(R.id.main_tab_self).performClick();
        started(LoginActivity.class);
        signIn("13800000002", "654321");
        // Tapped again after signing in, the tab now shows its content.
        main.findViewById(R.id.main_tab_self).performClick();
        waitFor(() -> find(main.getWindow().getDecorView(), main.getString(R.string.self_gift)) != null);
        View gift = find(main.getWindow().getDecorView(), main.getString(R.string.self_gift));
        // Climbs from the gift text to the nearest ancestor that listens for clicks, since the
        // text view itself may not; the loop relies on such an ancestor existing.
        while (!gift.hasOnClickListeners()) {
            gift = (View) gift.getParent();
        }
        gift.performClick();
        WebActivity web = next(WebActivity.class);

        WebView webView = find(web.getWindow().getDecorView(), WebView.class);
        ShadowWebView page = shadowOf(webView);
        // The page address carries the signed-in token and type=app.
        assertEquals("https://wx.shop.example/h5/coupon/index.html#/?token=" + HeXinKit.getToken() + "&type=app",
                page.getLastLoadedUrl());
        // Once the page has loaded, the activity passes the user id into the page through its
        // getUserId function.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals("getUserId('" + HeXinKit.getUserId() + "')", page.getLastEvaluatedJavascript());
        page.getWebChromeClient().onReceivedTitle(webView, "优惠礼包");
        TextView title = web.findViewById(R.id.web_bar).findViewById(R.id.status_bar_title);
        assertEquals("优惠礼包", title.getText().toString());

        // An image picked for the page's file input reaches the page.
        Uri[][] picked = new Uri[1][];
        // The page's callback stores the picked URIs; the activity answers by starting a chooser
        // intent.
        page.getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The image URI returned with RESULT_OK is handed to the page's callback as a one-element
        // array.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/1")));
        assertEquals("content://media/images/1", picked[0][0].toString());

        WebActivity.AndroidInterface android = (WebActivity.AndroidInterface) page.getJavascriptInterface("android");
        waitFor(() -> !title.isLayoutRequested()); // laid out: a change off the main thread would throw
        onBridge(() -> android.changeTitleAction("{\"title\":\"领券中心\"}"));
        waitFor(() -> title.getText().toString().equals("领券中心"));
        onBridge(android::openBalanceActivity);
        started(AccountActivity.class);
        onBridge(android::openCertificationAction);
        started(AuthenticationActivity.class);
        onBridge(android::openLoginAction); // already signed in: stays
        assertNull(shadowOf(app()).getNextStartedActivity());
        onBridge(() -> android.toCouponList(2));
        // request_data carries the coupon type; the default of -1 would show that the extra is
        // missing.
        assertEquals(2, started(CouponActivity.class).getIntExtra("request_data", -1));
        onBridge(() -> android.toStationDetails("GS1001"));
        assertEquals("GS1001", ((StationEntity) started(StationDetailActivity.class).getSerializableExtra("request_data")).getGasId());

        // The chooser lists the installed Gaode, which is sent the station as the destination.
        installGaode();
        onBridge(() -> android.navigationStation("{\"gasName\":\"中石化\",\"longitude\":\"104.0801\",\"latitude\":\"30.6612\"}"));
        String url = pickGaode();
        // The coordinates and name from the bridge JSON end up as Gaode's destination parameters.
        assertTrue(url, url.contains("&dlat=30.6612&dlon=104.0801&dname=中石化"));

        // A step back inside the page keeps the screen; page 0 closes it.
        onBridge(() -> android.backPageAction("{\"page\":1}"));
        // Page 1 is a step back within the page, so the screen stays open.
        assertFalse(web.isFinishing());
        // Now signed out, so the same openLoginAction that did nothing above opens LoginActivity.
        HeXinKit.clearUserInfo();
        onBridge(android::openLoginAction);
        started(LoginActivity.class);
        onBridge(() -> android.backPageAction("{\"page\":0}"));
        assertTrue(web.isFinishing());
    }

    /**
     * Calls the page's bridge as WebView does: on its own JavaBridge thread.
     */
    private static void onBridge(Runnable call) throws Exception {
        // FutureTask.get blocks until the call ends and rethrows its exception wrapped in
        // ExecutionException, so a failure on the bridge thread fails the test.
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task, "JavaBridge").start();
        task.get();
    }

    /**
     * Takes the next started intent and checks its target class; each call uses up one start, so
     * the checks must follow the order of the starts.
     */
    private static Intent started(Class<?> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
