/*
 * Shows the detail of one coupon card and lets the user redeem it or open its order. initView
 * binds the views and takes the entity passed in through getData; if there is none, it uses the id
 * extra to fetch it with loadData, which then calls initData to fill the page. detailEntity is the
 * shared state: both click handlers do nothing while it is null, so taps before the response
 * arrives are ignored. Tapping the status view opens a WeChat mini program only when status is 1,
 * and the record button opens OrderDetailActivity for the same order.
 */
package com.sc.hexin.station;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.order.OrderDetailActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 加油卡-详情页
 */
public class StationCouponSzechwanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the id that loadData sends when no entity was passed through getData.
     */
    public static final String STATION_SZECHWAN_ID = "station_coupon_szechwan_id";//传递加油卡ID

    private LinearLayout leftBackground;

    private ImageView logoImageView;//类型logo
    private TextView nameTextView;//加油卡名称
    private TextView priceTextView;//面值

    private TextView statusTextView;//加油卡状态
    private TextView timeTextView;//加油卡有效期
    private TextView explainTextView;//说明
    private TextView btnTextView;//购买记录

    /**
     * Set either from getData or from the network response; initData and onClick return early
     * while it is null.
     */
    private OrderDetailEntity detailEntity;//加油卡信息

    private String orderId;//id

    @Override
    protected int getLayoutId() {
        return R.layout.station_coupon_szechwan_activity;
    }

    @Override
    protected void initView() {
        leftBackground = findViewById(R.id.station_coupons_szechwan_left);
        logoImageView = findViewById(R.id.station_coupons_szechwan_logo);
        nameTextView = findViewById(R.id.station_coupons_szechwan_name);
        priceTextView = findViewById(R.id.station_coupons_szechwan_price);
        statusTextView = findViewById(R.id.station_coupons_szechwan_status);
        timeTextView = findViewById(R.id.station_coupons_szechwan_time);
        explainTextView = findViewById(R.id.station_coupons_szechwan_explain);
        btnTextView = findViewById(R.id.station_coupons_szechwan_btn);

        detailEntity = (OrderDetailEntity) getData();
        orderId = getIntent().getStringExtra(STATION_SZECHWAN_ID);
        // With neither an entity nor an id there is nothing to show, so the method returns before
        // the click listeners are attached and both views stay inert.
        if (detailEntity == null && TextUtils.isEmpty(orderId)) {
            return;
        }
        if (detailEntity == null) {
            loadData();
        } else {
            initData();
        }

        // Listeners are attached even while loadData is still pending, which is why onClick checks
        // detailEntity for null.
        statusTextView.setOnClickListener(this);
        btnTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_coupons_szechwan_status:
                if (detailEntity == null) {
                    return;
                }
                // Only status 1 leads to the mini program; any other status leaves the tap without
                // effect.
                if (detailEntity.getStatus() != 1) {
                    return;
                }
                toWx();
                break;
            case R.id.station_coupons_szechwan_btn:
                if (detailEntity == null) {
                    return;
                }
                // Builds a minimal order with a fixed type of 11 and the order status, not the
                // coupon status, so OrderDetailActivity can load it from the request_data extra.
                OrderEntity orderEntity = new OrderEntity();
                orderEntity.setId(detailEntity.getId());
                orderEntity.setType(11);
                orderEntity.setCreatedAt(detailEntity.getCreatedAt());
                orderEntity.setStatus(detailEntity.getOrderStatus());
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("request_data", orderEntity);
                startActivity(intent);
                break;
        }
    }

    /**
     * Creates the WeChat API with the app id and asks it to open the release build of the mini
     * program named by userName; the result of sendReq is not checked.
     */
    private void toWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2

        api.sendReq(req);
    }

    /**
     * Replaces every hyphen with a dot, so "1-2-3" becomes "1.2.3"; null or empty input gives ""
     * and leaves that side of the range blank.
     */
    private String getTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return time.replace("-", ".");
    }

    private void initData() {
        if (detailEntity == null) {
            return;
        }

        nameTextView.setText(detailEntity.getAreaName() + "-" + detailEntity.getGasName());
        // eleType 4 shows amountGun and every other type shows amount, formatted by DecimalUtils
        // after the price tag and a space.
        String price = getString(R.string.common_price_tag) + " " + DecimalUtils.decimalFormat(detailEntity.getEleType() == 4 ? detailEntity.getAmountGun() : detailEntity.getAmount());
        SpannableString spanText = new SpannableString(price);
        TextAppearanceSpan textSpannedRed = new TextAppearanceSpan(this, R.style.station_coupon_szechwan);
        // The style runs from index 1 up to, but not including, the first dot. With a
        // one-character tag, "X 12.50" gets the span on " 12", so the integer part is styled and
        // the decimals are not.
        spanText.setSpan(textSpannedRed, 1, price.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(spanText);
        // Dots replace the hyphens in each date first, so the single hyphen left in the text
        // separates the start date from the end date.
        timeTextView.setText(String.format(getString(R.string.station_coupons_szechwan_time), (getTime(detailEntity.getEffectiveDate()) + "-" + getTime(detailEntity.getExpiredDate()))));
        // eleType 4 uses its own logo and background and hides the status view, so toWx cannot be
        // reached for it; the status colours below are skipped.
        if (detailEntity.getEleType() == 4) {
            logoImageView.setImageResource(R.drawable.station_zsh);
            statusTextView.setVisibility(View.GONE);
            leftBackground.setBackground(getResources().getDrawable(R.drawable.station_coupons_szechwan_guangxi));
        } else {
            // Status 1 shows white text and the active logo, and any other status shows grey text
            // and the overdue logo.
            nameTextView.setTextColor(detailEntity.getStatus() == 1 ? getResources().getColor(R.color.white) : Color.parseColor("#606266"));
            priceTextView.setTextColor(detailEntity.getStatus() == 1 ? getResources().getColor(R.color.white) : Color.parseColor("#606266"));
            logoImageView.setImageResource(detailEntity.getStatus() == 1 ? R.drawable.station_zsy : R.drawable.station_zsy_overdue);
            // Status 2 gets the used text and any other non-1 status gets the overdue text; the
            // view is disabled and the overdue backgrounds are applied.
            if (detailEntity.getStatus() != 1) {
                //过期或已兑换
                statusTextView.setText(getString(detailEntity.getStatus() == 2 ? R.string.station_coupons_szechwan_use : R.string.station_coupons_szechwan_overdue));
                statusTextView.setEnabled(false);
                leftBackground.setBackground(getResources().getDrawable(R.drawable.station_coupons_szechwan_left_overdue));
                timeTextView.setBackground(getResources().getDrawable(R.drawable.station_coupons_szechwan_time_overdue));
            }
        }
        explainTextView.setText(detailEntity.getRemarks());

    }

    /**
     * The progress indicator is closed on both success and error. A response that cannot be parsed
     * leaves detailEntity null and the page unfilled, with no message shown.
     */
    private void loadData() {
        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().getCouponsDetail(orderId, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                ProgressManagerKit.getInstance().close();
                detailEntity = HeXinNetworkManager.getInstance().getEntity(object, OrderDetailEntity.class);
                if (detailEntity == null) {
                    return;
                }
                initData();
            }

            @Override
            public void onError(int errorCode) {
                ProgressManagerKit.getInstance().close();
            }
        });
    }
}
