/*
 * Shows the amount due for a station order, pays it through WeChat or Alipay, then asks the server
 * whether the order is paid. initView reads the StationPayEntity passed in, fills the price, may
 * start a 30-minute countdown, and looks up a pay setting into isTl. The pay button fetches signed
 * pay parameters from the server. The WeChat path sets isWxPay so onResume reloads the order when
 * the user returns; the Alipay path runs PayTask on a worker thread and posts its result map to
 * mHandler. loadOrderDetail feeds go, which swaps the pay panel for the success panel and builds
 * the OrderEntity that the "show" link opens.
 */
package com.sc.hexin.station;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sc.hexin.R;
import com.sc.hexin.order.OrderDetailActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.order.fragment.OrderItemFragment;
import com.sc.hexin.station.entity.StationDetailEntity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.entity.PayEntity;
import com.sc.hexin.tool.entity.PayResultEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.PaySwitchLayout;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StationPayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {

    /**
     * Message.what tag for the Alipay result posted from the pay thread; handleMessage only acts
     * on this value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private StatusBarLayout barLayout;
    private LinearLayout payBackground;
    private TextView priceTextView;
    private TextView downTextView;
    private TextView payButton;
    private PaySwitchLayout switchLayout;
    private LinearLayout successBackground;
    private TextView successPriceTextView;
    private TextView successShowTextView;
    private WebView webView;

    private StationPayEntity mPayEntity;
    /**
     * Filled in asynchronously by initPayType and stays false until a lookup succeeds with a
     * matching value.
     */
    private boolean isTl;

    /**
     * Countdown length in seconds, 30 × 60 = 1800; startDown multiplies it by 1000 for the timer.
     */
    private long defaultDownTime = 30 * 60;
    private CountDownTimer downTimer;

    private IWXAPI mWxApi;
    /**
     * Set once a WeChat request is sent or an Alipay link is handed to another app; onResume
     * clears it and reloads the order once, and changing the pay method also clears it.
     */
    private boolean isWxPay;

    /**
     * Created during construction on the main thread, so handleMessage runs there and
     * loadOrderDetail may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned on the pay thread.
                    PayResultEntity payResult = new PayResultEntity((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        loadOrderDetail();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.station_pay_activity;
    }

    @Override
    protected void initView() {

        barLayout = findViewById(R.id.station_pay_bar);
        payBackground = findViewById(R.id.station_pay_background);
        priceTextView = findViewById(R.id.station_pay_price);
        downTextView = findViewById(R.id.station_pay_down);
        payButton = findViewById(R.id.station_pay_btn);
        switchLayout = findViewById(R.id.station_pay_switch);
        successBackground = findViewById(R.id.station_success_background);
        successPriceTextView = findViewById(R.id.station_success_price);
        successShowTextView = findViewById(R.id.station_success_show);

        webView = findViewById(R.id.station_pay_web);
        // Pages in the web view may run scripts, use DOM storage and ask for location; with
        // caching off, each load is fetched again.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());

        switchLayout.setChangeListener(new PaySwitchLayout.OnPayChangeListener() {
            @Override
            public void change(boolean isChoose) {
                // Switching methods drops a pending WeChat return, so a later onResume will not
                // reload the order for the earlier attempt.
                isWxPay = false;
            }
        });

        barLayout.getLeftImageView().setOnClickListener(v -> {
            // While the pay panel shows, the toolbar back button asks before leaving. After the
            // success panel replaces it, the screen just closes.
            if (payBackground.getVisibility() == View.VISIBLE) back();
            else finish();
        });

        mPayEntity = (StationPayEntity) getData();
        // Without pay data the method stops here, so the price stays empty and the pay and show
        // buttons get no listener.
        if (mPayEntity == null) return;

        initPayType();

        String price = DecimalUtils.decimalFormat(mPayEntity.getRealPrice());
        SpannableString spannableString = new SpannableString(price);
        // Styles the text from the decimal point to the end; for "25.80", ".80" gets the
        // station_commit appearance.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.station_commit),
                price.indexOf("."), price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(spannableString);

        successPriceTextView.setText(DecimalUtils.decimalFormat(mPayEntity.getRealPrice()));

        // The countdown only shows time left; when it ends, onFinish hides the label and nothing
        // else changes.
        if (mPayEntity.isSource()) startDown();

        payButton.setOnClickListener(this);
        successShowTextView.setOnClickListener(this);
    }

    private void initPayType() {

        // Platform 2 reads the station detail for the gas id at the current location, and other
        // platforms read the system config. A failed request leaves isTl false.
        if (mPayEntity.getPlatform() == 2) {
            HeXinNetworkManager.getInstance().stationDetail(mPayEntity.getGasId(), LocationManagerKit.getInstance().getLongitude(),
                    LocationManagerKit.getInstance().getLatitude(), new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object object) {

                            StationDetailEntity entity = HeXinNetworkManager.getInstance()
                                    .getEntity(object, StationDetailEntity.class);
                            // True only when the detail parsed and its info's isProrate is
                            // anything but 1.
                            isTl = entity != null && entity.getInfo().getIsProrate() != 1;

                        }

                        @Override
                        public void onError(int code) {

                        }
                    });

        } else {

            HeXinNetworkManager.getInstance().systemConfig(entity -> {

                // For example, a pay type value of "2" gives true; "1", a missing pay type or a
                // missing config gives false.
                isTl = entity != null && entity.getElectronicPayType() != null &&
                        !TextUtils.equals(entity.getElectronicPayType().getValue(), "1");

            });

        }

    }

    private void back() {

        CommonAlertBuild.onCreate(this).title(getString(R.string.station_pay_alert)).explain(getString(R.string.station_pay_alert_explain))
                .explainGravity(Gravity.CENTER).leftText(getString(R.string.station_pay_alert_cancel))
                .rightText(getString(R.string.station_pay_alert_confirm)).listener(isConfirm -> {
            // When the listener reports no confirmation, the order is cancelled on the server and
            // the screen closes. Otherwise the dialog closes and payment can go on.
            if (!isConfirm) {
                cancel();
                finish();
            }
        }).show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // WeChat hands control back by resuming this activity, and onResp only logs, so this is
        // where a WeChat payment gets checked. The flag is cleared first, so later resumes do not
        // query again.
        if (isWxPay) {
            isWxPay = false;
            loadOrderDetail();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payBackground.getVisibility() == View.VISIBLE) {
                back();
                // Returning false without calling super swallows the key while unpaid. After
                // success the default handling closes the screen.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {

        // Also closes the screens that led here, chosen by coupon or fuel flow, so back does not
        // return to the order form. Opened without pay data, there is no flow to close.
        if (mPayEntity == null) {

            super.finish();
            return;

        }
        if (mPayEntity.isCoupons()) {

            ActivityManagerKit.getInstance().finishActivity(StationCouponsCommitActivity.class);
            ActivityManagerKit.getInstance().finishActivity(StationCouponsActivity.class);

        } else {

            ActivityManagerKit.getInstance().finishActivity(StationCommitActivity.class);
            ActivityManagerKit.getInstance().finishActivity(StationDetailActivity.class);

        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the timer so onTick no longer writes to views of a destroyed activity.
        stopDown();

    }

    /**
     * 构造支付宝扫码url
     *
     * @param qrUrl 由服务器返回的支付宝二维码中url。
     * @return String 拼接完成的url
     */
    public static String alipayScanToApp(String qrUrl) {
        // The QR url, with "?_s=web-other" appended, is URL-encoded into an alipays scheme link.
        // That whole link is encoded again as the scheme parameter of an https address, giving two
        // levels of encoding.
        return "https://ds.alipay.com/?from=mobilecodec&scheme=" +
                URLEncoder.encode("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" + URLEncoder.encode(qrUrl + "?_s=web-other"));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.station_pay_btn: {
                // Pay data comes from initView; without it the tap is ignored.
                if (mPayEntity == null) return;

                // The switch's default choice pays with WeChat, and any other choice pays with
                // Alipay.
                if (switchLayout.isDefaultChoose()) {
                    // The WeChat API object is created and registered on the first WeChat tap,
                    // then reused for later taps.
                    if (mWxApi == null) {
                        mWxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
                        mWxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                    }

                    // The progress shown here is closed in both callbacks, whether the request
                    // succeeds or fails.
                    ProgressManagerKit.getInstance().start(this);
                    HeXinNetworkManager.getInstance().paymentWeChat(mPayEntity.getOrderId(), mPayEntity.getType(), new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            ProgressManagerKit.getInstance().close();
                            // The callback object is cast straight to PayEntity; a null result
                            // closes the progress and does nothing else.
                            PayEntity entity = (PayEntity) object;
                            if (entity == null) return;

                            // Copies the server-signed fields into the request unchanged, turning
                            // only the timestamp into a string.
                            PayReq req = new PayReq();
                            req.appId = entity.getAppid();
                            req.partnerId = entity.getPartnerid();
                            req.prepayId = entity.getPrepayid();
                            req.nonceStr = entity.getNoncestr();
                            req.timeStamp = String.valueOf(entity.getTimestamp());
                            req.packageValue = entity.getaPackage();
                            req.sign = entity.getPaySign();
                            req.signType = entity.getSignType();
                            mWxApi.sendReq(req);
                            // Set after sendReq, so coming back to this activity triggers
                            // loadOrderDetail in onResume.
                            isWxPay = true;
                        }

                        @Override
                        public void onError(int code) {
                            ProgressManagerKit.getInstance().close();
                        }
                    });
                } else {
                    ProgressManagerKit.getInstance().start(this);
                    HeXinNetworkManager.getInstance().paymentAli(mPayEntity.getOrderId(), mPayEntity.getType(),
                            new OnCommonCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    ProgressManagerKit.getInstance().close();
                                    PayEntity entity = (PayEntity) object;
                                    if (entity == null) return;

                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(StationPayActivity.this);
                                            // payV2 blocks until Alipay finishes, which is why it
                                            // runs off the main thread; true asks the SDK to show
                                            // its loading view.
                                            Map<String, String> result = alipay.payV2(entity.getData(), true);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            // Hands the result map to the main thread through
                                            // mHandler.
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }

                                @Override
                                public void onError(int code) {
                                    ProgressManagerKit.getInstance().close();
                                }
                            });
                }
            }break;

            case R.id.station_success_show: {
                // orderEntity exists only after go has run once, so a tap before any order detail
                // has loaded does nothing.
                if (orderEntity == null) return;

                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("request_data", orderEntity);
                startActivity(intent);
            }break;

        }

    }

    private void startDown() {
        // Stops a second timer from starting while one is running.
        if (downTimer != null) return;

        downTextView.setVisibility(View.VISIBLE);
        // Runs for 1800 × 1000 = 1,800,000 ms and ticks every 1000 ms. Each tick formats the
        // remaining milliseconds with DateTimeUtil.longToString into station_pay_down.
        downTimer = new CountDownTimer(defaultDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                downTextView.setText(String.format(getString(R.string.station_pay_down), DateTimeUtil.longToString(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                downTextView.setVisibility(View.GONE);
            }
        }.start();
    }

    private void stopDown() {

        if (downTextView != null) downTextView.setVisibility(View.GONE);
        // Setting the timer to null lets startDown create a new one later.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }

    }

    /* 取消订单 */
    private void cancel() {
        if (mPayEntity == null) return;

        // Only a success code sends the event keyed by OrderItemFragment's simple name. A failure
        // is dropped without a message.
        HeXinNetworkManager.getInstance().orderCancel(mPayEntity.getOrderId(), mPayEntity.getType(), code -> {
            if (code == HeXinContents.RESPONSE_SUCCESS) sendEvent(OrderItemFragment.class.getSimpleName());
        });

    }

    /**
     * Rebuilt by go from each loaded detail and read by the show link.
     */
    private OrderEntity orderEntity;
    private void loadOrderDetail() {
        // Every success and error path below closes this progress, including the early returns.
        ProgressManagerKit.getInstance().start(this);
        // Coupon orders come back as the detail itself. Fuel orders wrap it under an "info" key,
        // so their JSON is parsed twice.
        if (mPayEntity.isCoupons()) {

            HeXinNetworkManager.getInstance().getCouponsDetail(mPayEntity.getOrderId(), new OnCommonCallback() {
                @Override
                public void onSuccess(Object object) {
                    ProgressManagerKit.getInstance().close();
                    OrderDetailEntity entity = HeXinNetworkManager.getInstance().getEntity(object, OrderDetailEntity.class);
                    if (entity == null) return;

                    go(entity);
                }

                @Override
                public void onError(int code) {
                    ProgressManagerKit.getInstance().close();
                }
            });

        } else {

            HeXinNetworkManager.getInstance().getOilDetail(mPayEntity.getOrderId(), new OnCommonCallback() {
                @Override
                public void onSuccess(Object object) {
                    ProgressManagerKit.getInstance().close();
                    String json = HeXinNetworkManager.getInstance().toJson(object);
                    if (TextUtils.isEmpty(json)) return;

                    try {
                        JSONObject infoObject = new JSONObject(json);
                        // getString throws when "info" is missing; the catch below only prints the
                        // trace, and nothing is shown.
                        OrderDetailEntity entity = HeXinNetworkManager.getInstance().getEntity(infoObject.getString("info"), OrderDetailEntity.class);
                        if (entity == null) return;

                        go(entity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code) {
                    ProgressManagerKit.getInstance().close();
                }
            });

        }
    }

    private void go(OrderDetailEntity entity) {
        // Only status 1 counts as paid: the result is set to RESULT_OK, the panels swap and the
        // title changes.
        if (entity.getOrderStatus() == 1) {
            setResult(Activity.RESULT_OK);

            payBackground.setVisibility(View.GONE);
            successBackground.setVisibility(View.VISIBLE);
            barLayout.setCenterText(getString(R.string.station_pay_success));

            Intent intent = null;
            // Platform 6 opens the Jiangsu coupon screen whatever the coupon flag is. Other coupon
            // orders choose a screen by isNew. Fuel orders open nothing more and stay on the
            // success panel.
            if (entity.getPlatform() == 6) {

                intent = new Intent(this, StationCouponJiangsuActivity.class);

            } else if (mPayEntity.isCoupons()) {

                if (entity.isNew()) {

                    intent = new Intent(this, StationCouponSzechwanActivity.class);

                } else {

                    intent = new Intent(this, StationCouponsSuccessActivity.class);

                }
            }
            if (intent != null) {

                intent.putExtra("request_data", entity);
                startActivity(intent);
            }

        } else {
            // Any other status keeps the pay panel and shows a short toast.
            ToastUtil.shortToast("订单未支付完成");
        }

        // Built in both branches, so the show link works even for an unpaid order; the type comes
        // from the pay data, not from the detail.
        orderEntity = new OrderEntity();
        orderEntity.setId(entity.getId());
        orderEntity.setStatus(entity.getOrderStatus());
        orderEntity.setType(mPayEntity.getType());
        orderEntity.setCreatedAt(entity.getCreatedAt());
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only logs the error code; whether payment succeeded is decided by the server query from
        // onResume.
        Log.d("BaseActivity", "onPayFinish, errCode = " + baseResp.errCode);

    }

    /**
     * Keeps navigation inside this web view and sends Alipay schemes to the system.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    // Set before launching, so returning from the Alipay app reloads the order in
                    // onResume.
                    isWxPay = true;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // startActivity throws when no app handles the scheme; the dialog then offers
                    // to open the Alipay download page.
                    CommonAlertBuild.onCreate(StationPayActivity.this).explain("未检测到支付宝客户端，请安装后重试。")
                            .explainGravity(Gravity.CENTER).leftText("取消").rightText("立即安装")
                            .listener(isConfirm -> {

                                if (isConfirm) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));

                            }).show();
                }
                return true;
            } else if(url.startsWith("http") || url.startsWith("https")) {
                // http and https links load in this same web view, not in a browser.
                webView.loadUrl(url);
                return true;
            }

            // Links with any other scheme are also claimed, so they are not loaded at all.
            return true;
        }

    }

}
