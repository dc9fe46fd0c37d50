/*
 * Hosts a web page loaded from a URL passed in the intent and lets the page's scripts open native
 * screens. initView appends the login token to the URL, plus a type flag for in-app use, then
 * builds an AgentWeb inside the content frame with two custom clients and a script bridge named
 * android. The activity's lifecycle calls are forwarded to AgentWeb. When a page finishes loading,
 * the location and user id extras are pushed into page functions. Image picking goes through a
 * chooser, and onActivityResult hands the result to whichever upload callback the chrome client
 * stored.
 */
package com.sc.hexin.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.sc.hexin.R;
import com.sc.hexin.account.AccountActivity;
import com.sc.hexin.coupon.CouponActivity;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.self.AuthenticationActivity;
import com.sc.hexin.station.StationDetailActivity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {

    /**
     * Read with a default of false, so an intent without this extra is treated as not coming from
     * the app and gets no type parameter.
     */
    public static final String WEB_SOURCE = "web_source";     //来源 true 来自app  false来自公众号
    public static final String WEB_LOCATION = "web_location"; //公众号传递的经纬度
    public static final String WEB_USER = "web_user";         //公众号传递的userId

    private AgentWeb mAgentWeb;
    private StatusBarLayout barLayout;
    private String mUrl;
    private FrameLayout frameLayout;
    /**
     * Callback for the single-Uri chooser path; it is kept until onActivityResult answers it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback for the onShowFileChooser path, which expects an array of Uris; it is cleared once
     * answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected int getLayoutId() {
        return R.layout.web_activity;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.web_bar);
        frameLayout = findViewById(R.id.web_content);

        //获取web地址
        mUrl = getIntent().getStringExtra("request_data");
        boolean isAPP = getIntent().getBooleanExtra(WEB_SOURCE, false);

        // Without a URL no AgentWeb is created and mAgentWeb stays null, which is why the
        // lifecycle methods below check for null.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }

        // The separator depends on whether a query string already exists: a URL with no '?' gets
        // '?token=' followed by the token, and one that already has parameters gets '&token='.
        // Either way a query is then present, so the app flag below can always begin with '&'.
        mUrl += (mUrl.contains("?") ? "&token=" : "?token=") +  HeXinKit.getToken();
        if (isAPP) {
            mUrl += "&type=app";
        }

        // LayoutParams of -1, -1 are MATCH_PARENT in both directions, so the web view fills the
        // frame. The bridge object is exposed to page scripts under the name android.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(new MyWebChromeClient())
                .setWebViewClient(new MyWebViewClient())
                .addJavascriptInterface("android", new AndroidInterface())
                .createAgentWeb().ready().go(mUrl);

    }

    @Override
    protected void onPause() {
        // Pause, resume and destroy are forwarded so AgentWeb follows the activity's lifecycle.
        // Each call is guarded because mAgentWeb is null when no URL was given.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    public class AndroidInterface {

        @JavascriptInterface
        public void openBalanceActivity() {
            // Opens the balance screen only for a logged-in user, and a call without login is
            // silently ignored. openLoginAction below does the opposite check.
            if (!HeXinKit.needsLogin()) {
                Intent intent = new Intent(WebActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openLoginAction() {
            if (HeXinKit.needsLogin()) {
                Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void openCardActivity() {

        }

        @JavascriptInterface
        public void openCertificationAction() {
            if (!HeXinKit.needsLogin()) {
                Intent intent = new Intent(WebActivity.this, AuthenticationActivity.class);
                startActivity(intent);
            }
        }

        /**
         * 跳转优惠券页面
         *
         * @param type 优惠券类型
         */
        @JavascriptInterface
        public void toCouponList(int type) {

            Intent intent = new Intent(WebActivity.this, CouponActivity.class);
            // The coupon type goes in as an int extra under the same request_data key this
            // activity reads its URL from.
            intent.putExtra("request_data", type);
            startActivity(intent);

        }

        @JavascriptInterface
        public void finishActivityAction() {
            finish();
        }

        @JavascriptInterface
        public void backPageAction(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Only page 0 closes this screen; any other number is ignored. Malformed JSON or a
                // missing page key is caught and only logged.
                int index = jsonObject.getInt("page");

                if (index == 0) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 调用微信小程序
         *
         * @param appId   调用方
         * @param lookUrl 链接
         */
        @JavascriptInterface
        public void openWeChat(String appId, String lookUrl) {
            // An empty appId returns before any WeChat API object is created.
            if (TextUtils.isEmpty(appId)) {
                return;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(WebActivity.this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = appId; // 填小程序原始id
            req.path = lookUrl;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);

        }

        @JavascriptInterface
        public void saveLocal(String data) {

        }

        /**
         * 导航到网点
         *
         * @param data 网点信息
         */
        @JavascriptInterface
        public void navigationStation(String data) {

            // Parsing the data and showing the navigation window are moved onto the UI thread
            // because this method runs on the bridge thread.
            runOnUiThread(() -> navigationStationLocal(data));

        }

        /**
         * 跳转网点详情
         *
         * @param stationId 网点id
         */

        @JavascriptInterface
        public void toStationDetails(String stationId) {
            if (TextUtils.isEmpty(stationId)) {
                return;
            }

            // The detail screen receives an entity that carries only the gas id; every other
            // station field stays at its default.
            StationEntity stationEntity = new StationEntity();
            stationEntity.setGasId(stationId);

            Intent intent = new Intent(WebActivity.this, StationDetailActivity.class);
            intent.putExtra("request_data", stationEntity);
            startActivity(intent);
        }

        @JavascriptInterface
        public void changeTitleAction(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.getString("title");
                // getString throws when title is missing, so only a page that sends a title
                // changes the bar. A later onReceivedTitle call can replace this text.
                runOnUiThread(() -> barLayout.setCenterText(title));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareImageToWechatAction(String data) {
        }

        @JavascriptInterface
        public void shareLinkToWechatAction(String data) {
        }

    }

    private void navigationStationLocal(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // The catch takes any Exception, so both JSON errors and a NumberFormatException from
            // parseDouble end in a log line. Longitude is passed before latitude.
            JSONObject jsonObject = new JSONObject(data);
            String name = jsonObject.getString("gasName");
            String longitude = jsonObject.getString("longitude");
            String latitude = jsonObject.getString("latitude");

            LocationManagerKit.getInstance().showNavigationWindow(this,
                    Double.parseDouble(longitude),
                    Double.parseDouble(latitude), name);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            //把公众号的经纬度传给页面
            String location = getIntent().getStringExtra(WEB_LOCATION);
            if (!TextUtils.isEmpty(location)) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("getLatitLongitude", location);
            }

            //获取公众号用户信息
            String userId = getIntent().getStringExtra(WEB_USER);
            if (!TextUtils.isEmpty(userId)) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("getUserId", userId);
            }

        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            barLayout.setCenterText(title);
        }

        /**
         * Older WebView versions call these openFileChooser overloads. All three end in
         * openFileChooserImpl, and the acceptType and capture arguments are dropped.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            openFileChooserImpl(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app has taken the callback, which must
            // then be answered once; onActivityResult does that.
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept type the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), COMMON_REQUEST_CODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        uploadMessageAboveL = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // This path wraps the same GET_CONTENT request in an explicit chooser with a title, while
        // the older path uses Intent.createChooser. Both use COMMON_REQUEST_CODE, so
        // onActivityResult handles either.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");

        startActivityForResult(chooserIntent, COMMON_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are left to the superclass call above.
        if (requestCode != COMMON_REQUEST_CODE) return;
        // A cancelled pick hands null back, so the page can open its chooser again.
        Uri result = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            // Each callback is cleared after use so a later result is never delivered to a
            // callback that was already answered.
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            // The array path gets a one-element array for a picked image, and null when the pick
            // was cancelled or returned no data.
            uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessageAboveL = null;
        }
    }

}
