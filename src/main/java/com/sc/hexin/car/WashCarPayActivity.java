/*
 * Shows the amount due for a car-wash order, lets the user pay through WeChat or Alipay, and
 * switches to a success panel once the server reports the order paid. initView reads the order
 * from getData, fills in the price, starts a 30-minute countdown and wires the buttons. Every
 * payment path ends in orderDetail. WeChat requests and Alipay links opened from the WebView set
 * isReqPay, so onResume queries the order once the user comes back, while the Alipay SDK path
 * reports through mHandler. Leaving while the payment form is visible asks for confirmation and
 * cancels the order, and finish also closes the detail and commit screens.
 */
package com.sc.hexin.car;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alipay.sdk.app.PayTask;
import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarPayEntity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.order.fragment.OrderItemFragment;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.entity.PayEntity;
import com.sc.hexin.tool.entity.PayResultEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.PaySwitchLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

/**
 * @dec 洗车支付页
 */
public class WashCarPayActivity extends BaseActivity implements View.OnClickListener {

    private StatusBarLayout barLayout;
    private TextView priceTextView;
    private PaySwitchLayout switchLayout;
    /**
     * Countdown length in seconds; startDown multiplies it by 1000, so 1800 gives a timer of 30
     * minutes.
     */
    private long defaultDownTime = 1800;
    private CountDownTimer downTimer;
    private TextView downTextView;
    private TextView btnTextView;
    private IWXAPI mWxApi;
    private WashCarPayEntity payEntity;
    /**
     * Set after a payment app has been launched, so that onResume runs a single order query. It is
     * cleared when onResume uses it, when the payment method changes and when the WeChat payment
     * request fails.
     */
    private boolean isReqPay;
    private WebView webView;
    private NestedScrollView scrollView;
    private LinearLayout successBackground;
    private TextView successPriceTextView;
    private TextView successShowTextView;
    /**
     * Last order detail loaded by orderDetail; the success panel's button does nothing until this
     * is set.
     */
    private OrderDetailEntity detailEntity;
    private boolean isTl;

    @Override
    protected int getLayoutId() {
        return R.layout.wash_car_pay_activity;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.wash_car_pay_bar);
        priceTextView = findViewById(R.id.wash_car_pay_price);
        downTextView = findViewById(R.id.wash_car_pay_down);
        switchLayout = findViewById(R.id.wash_car_pay_switch);
        btnTextView = findViewById(R.id.wash_car_pay_btn);
        scrollView = findViewById(R.id.wash_car_pay_background);
        successBackground = findViewById(R.id.wash_car_pay_success);
        successPriceTextView = findViewById(R.id.wash_car_pay_success_price);
        successShowTextView = findViewById(R.id.wash_car_pay_success_show);
        webView = findViewById(R.id.wash_car_pay_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        // While the payment form is visible, the top-bar back arrow goes through the
        // cancel-confirmation dialog. Once the success panel has replaced the form, the arrow
        // simply closes the screen.
        barLayout.getLeftImageView().setOnClickListener(v -> {
            if (scrollView.getVisibility() == View.VISIBLE) {
                back();
            } else {
                finish();
            }
        });
        // Switching between payment methods drops any pending launch, so a later onResume does not
        // query the order for a request the user left.
        switchLayout.setChangeListener(choose -> {
            isReqPay = false;
        });
        payEntity = (WashCarPayEntity) getData();
        // Without order data the screen stays inert: no price, no countdown and no click listeners
        // are set up.
        if (payEntity == null) {
            return;
        }
        String price = DecimalUtils.decimalFormat(payEntity.getRealPrice());
        SpannableString spannableString = new SpannableString(price);
        // Only the part from the decimal point onward gets the station_commit style; for "12.50"
        // the span starts at index 2 and covers ".50".
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.station_commit), price.indexOf("."), price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(spannableString);
        successPriceTextView.setText(DecimalUtils.decimalFormat(payEntity.getRealPrice()));

        HeXinNetworkManager.getInstance().systemConfig(item -> {
            if (item != null && item.getCddPaymentType() != null) {
                if (!TextUtils.equals(item.getCddPaymentType().getValue(), "1")) {
                    isTl = true;
                } else {
                    isTl = false;
                }
            } else {
                isTl = false;
            }
        });
        startDown();
        btnTextView.setOnClickListener(this);
        successShowTextView.setOnClickListener(this);
    }

    private void back() {
        CommonAlertBuild.onCreate(this)
                .title(getString(R.string.station_pay_alert))
                .explain(getString(R.string.station_pay_alert_explain))
                .explainGravity(Gravity.CENTER)
                .leftText(getString(R.string.station_pay_alert_cancel))
                .rightText(getString(R.string.station_pay_alert_confirm))
                .listener(isConfirm -> {
                    // Only an unconfirmed answer from the dialog cancels the order on the server
                    // and closes the screen. A confirmed answer leaves the user on the payment
                    // page.
                    if (!isConfirm) {
                        cancel();
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the query, so each launched payment leads to at most one
        // check when the user returns.
        if (isReqPay) {
            isReqPay = false;
            orderDetail();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && scrollView.getVisibility() == View.VISIBLE) {
            back();
            // super is not called here, so the activity's default back handling does not run and
            // the dialog decides whether the screen closes.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Finishing this screen also asks ActivityManagerKit to finish the wash-car detail and
        // commit screens, so the whole booking flow closes together.
        ActivityManagerKit.getInstance().finishActivity(WashCarDetailActivity.class);
        ActivityManagerKit.getInstance().finishActivity(WashCarCommitActivity.class);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wash_car_pay_btn:
                if (payEntity == null) {
                    return;
                }
                if (switchLayout.isDefaultChoose()) {
                    //微信支付
                    if (mWxApi == null) {
                        // The WeChat API object is created on the first WeChat payment and reused
                        // for later taps.
                        mWxApi = WXAPIFactory.createWXAPI(WashCarPayActivity.this, "YOUR_WECHAT_APP_ID");
                    }
                    ProgressManagerKit.getInstance().start(this);
                    HeXinNetworkManager.getInstance().paymentWeChat(payEntity.getOrderId(), payEntity.getType(), new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            ProgressManagerKit.getInstance().close();
                            PayEntity entity = (PayEntity) data;
                            if (entity == null) {
                                return;
                            }
                            // Copies the server's signed prepay fields one for one into the WeChat
                            // request; the numeric timestamp is turned into a String because
                            // PayReq expects text.
                            PayReq request = new PayReq();
                            request.appId = entity.getAppid();
                            request.partnerId = entity.getPartnerid();
                            request.prepayId = entity.getPrepayid();
                            request.nonceStr = entity.getNoncestr();
                            request.timeStamp = String.valueOf(entity.getTimestamp());
                            request.packageValue = entity.getaPackage();
                            request.sign = entity.getPaySign();
                            request.signType = entity.getSignType();
                            mWxApi.sendReq(request);
                            // This screen does not receive the WeChat result directly. It learns
                            // the outcome by querying the order in onResume after the user
                            // returns.
                            isReqPay = true;
                        }

                        @Override
                        public void onError(int error) {
                            isReqPay = false;
                            ProgressManagerKit.getInstance().close();
                        }
                    });
                } else {
                    //支付宝支付
                    ProgressManagerKit.getInstance().start(this);
                    HeXinNetworkManager.getInstance().paymentAli(payEntity.getOrderId(), payEntity.getType(), new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            ProgressManagerKit.getInstance().close();
                            PayEntity entity = (PayEntity) data;
                            if (entity == null) {
                                return;
                            }
                            // payV2 blocks until the Alipay flow ends, so it runs on a worker
                            // thread, and its result map is posted to mHandler to be handled on
                            // the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PayTask payTask = new PayTask(WashCarPayActivity.this);
                                    Map<String, String> result = payTask.payV2(entity.getData(), true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            }).start();
                        }

                        @Override
                        public void onError(int error) {
                            ProgressManagerKit.getInstance().close();
                        }
                    });
                }
                break;
            case R.id.wash_car_pay_success_show:
                if (detailEntity == null) {
                    return;
                }
                // The coupons screen gets the loaded order detail under the "request_data" key,
                // the same extra that orderDetail uses after a successful payment.
                Intent intent = new Intent(this, WashCarCouponsActivity.class);
                intent.putExtra("request_data", detailEntity);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so that its ticks stop updating the view once the activity is
        // gone.
        stopDown();
    }

    public static String alipayScanToApp(String qrurl) {
        // Nests the QR URL, with "?_s=web-other" added, inside the Alipay scheme URL and
        // URL-encodes it there, then encodes that whole scheme URL again as the scheme parameter
        // of the web entry address.
        return "https://ds.alipay.com/?from=mobilecodec&scheme="
                + URLEncoder.encode("alipays://platformapi/startapp"
                + "?saId=10000007&clientVersion=3.7.0.0718&qrcode="
                + URLEncoder.encode(qrurl + "?_s=web-other"));
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Alipay scheme links are passed to the system so the Alipay app opens, and isReqPay
            // is set so that returning to this screen checks the order. If no app can take the
            // intent, a dialog offers to open the download page instead.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    isReqPay = true;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(WashCarPayActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", (dialog, which) -> {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            }
            // http and https pages stay inside this WebView. Any other scheme is swallowed by
            // returning true, without being loaded.
            if (url.startsWith("http") || url.startsWith("https")) {
                webView.loadUrl(url);
                return true;
            }
            return true;
        }
    }


    private void cancel() {
        if (payEntity == null) {
            return;
        }
        // The order is cancelled on the server. Only a RESPONSE_SUCCESS code passes
        // OrderItemFragment's simple name to sendEvent; other codes are ignored.
        HeXinNetworkManager.getInstance().orderCancel(payEntity.getOrderId(), payEntity.getType(), code -> {
            if (code == HeXinContents.RESPONSE_SUCCESS) {
                sendEvent(OrderItemFragment.class.getSimpleName());
            }
        });
    }

    //阿里支付
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created with the no-argument constructor while the activity is being built, so messages from
     * the Alipay worker thread are handled on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResultEntity payResult = new PayResultEntity((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status string "9000" goes on to the order query; for any other
                    // status the screen stays as it is with no message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //成功
                        orderDetail();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void orderDetail() {
        ProgressManagerKit.getInstance().start(this);
        // The server is asked for the order state, and the local payment result is not trusted, so
        // both payment methods are confirmed the same way.
        HeXinNetworkManager.getInstance().getWashCarDetail(payEntity.getOrderId(), new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                ProgressManagerKit.getInstance().close();
                detailEntity = HeXinNetworkManager.getInstance().getEntity(data, OrderDetailEntity.class);
                if (detailEntity == null) {
                    return;
                }
                // Status 1 is handled as paid: the form is hidden, the success panel is shown, the
                // countdown is stopped, RESULT_OK is set for the caller and the coupons screen is
                // opened. Any other status only shows a toast.
                if (detailEntity.getStatus() == 1) {
                    scrollView.setVisibility(View.GONE);
                    successBackground.setVisibility(View.VISIBLE);
                    barLayout.setCenterText(getString(R.string.wash_car_pay_success));
                    stopDown();
                    setResult(RESULT_OK);
                    Intent intent = new Intent(WashCarPayActivity.this, WashCarCouponsActivity.class);
                    intent.putExtra("request_data", detailEntity);
                    startActivity(intent);
                } else {
                    ToastUtil.shortToast("订单未支付完成。");
                }
            }

            @Override
            public void onError(int error) {
                ProgressManagerKit.getInstance().close();
            }
        });
    }

    private void startDown() {
        // The guard makes repeated calls start only one timer. After stopDown resets the field to
        // null, a new countdown can be started.
        if (downTimer != null) {
            return;
        }
        downTextView.setVisibility(View.VISIBLE);
        downTimer = new CountDownTimer(defaultDownTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick, about once a second, the remaining milliseconds are written into the
                // station_pay_down text through DateTimeUtil.longToString.
                downTextView.setText(String.format(getString(R.string.station_pay_down), DateTimeUtil.longToString(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                // When time runs out the countdown text is only hidden. The payment button and the
                // order itself are left unchanged here.
                downTextView.setVisibility(View.GONE);
            }
        };
        downTimer.start();
    }

    public void stopDown() {
        // Safe to call more than once: the view is null-checked, and the timer is cancelled only
        // once because the field is reset to null.
        if (downTextView != null) {
            downTextView.setVisibility(View.GONE);
        }
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }
}
