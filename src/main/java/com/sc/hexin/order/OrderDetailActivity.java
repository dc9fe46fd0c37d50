/*
 * Shows the detail page for one order passed in through the intent, then loads its full detail
 * from the server and fills the info, commitment, detail and coupon sections. The order's type
 * picks one of three detail requests. Each callback stores the result in detailEntity, builds
 * OrderItemEntity rows for the three OrderItemView lists, and only then reveals the content. An
 * unpaid summary (status 0) gets a 30-minute countdown run by start and stop, and the bottom bar's
 * buttons cancel the order or open a pay screen. A confirmed cancel and a pay screen that returns
 * RESULT_OK both close this page with RESULT_OK.
 */
package com.sc.hexin.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.car.WashCarPayActivity;
import com.sc.hexin.car.entity.WashCarCouponsEntity;
import com.sc.hexin.car.entity.WashCarPayEntity;
import com.sc.hexin.car.view.WashCarCouponsLayout;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.order.entity.OrderItemEntity;
import com.sc.hexin.order.view.OrderItemView;
import com.sc.hexin.station.StationPayActivity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.statusar.StatusBarUtil;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.view.TransitionView;
import com.sc.hexin.web.WebActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the four click targets registered in initView share
 * one onClick switch keyed on view id.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order summary read from the intent extra "request_data". Its status drives the header and
     * the countdown, its type picks the detail request, and its id and order number back up the
     * detail data.
     */
    private OrderEntity mEntity;
    /**
     * Full detail written by whichever request callback succeeds. It stays null until then, which
     * is why the payment and mini-program clicks return early on null.
     */
    private OrderDetailEntity detailEntity;

    /**
     * Made visible only after a detail callback has filled every section, at the same moment the
     * loader is told onSuccess.
     */
    private LinearLayout contentBackground;
    private TransitionView transitionView;
    private ImageView headerImageView;
    private TextView statusTextView;
    private ImageView statusImageView;
    /**
     * Countdown text for unpaid orders. start shows it, and stop or the timer's onFinish hides it.
     */
    private TextView downTextView;

    /**
     * Explanation block. The type-7 branch fills it from the system config remarks, and the coupon
     * branch fills it from the detail's remarks.
     */
    private LinearLayout couponExplainBackground;
    private TextView couponExplainTextView;

    private OrderItemView infoItemView;

    private OrderItemView commitmentItemView;

    private OrderItemView detailItemView;

    /**
     * Coupon list section. codeTextView and timeTextView show the code and validity of whichever
     * coupon is tapped in couponsLayout.
     */
    private LinearLayout couponBackground;
    private TextView titleTextView;
    private WashCarCouponsLayout couponsLayout;
    private TextView codeTextView;
    private TextView timeTextView;
    private LinearLayout cddBackground;
    private TextView cddExplainTextView;

    /**
     * Single-coupon card used in the coupon branch when the detail isNew, filled by initData.
     */
    private LinearLayout szechwanBackground;
    private ImageView szechwanLogo;
    private LinearLayout szechwanLeftBackground;
    private TextView szechwanNameTextView;
    private TextView szechwanPriceTextView;
    private TextView szechwanStatusTextView;
    private TextView szechwanTimeTextView;

    /**
     * Payment bar, shown only when the loaded detail marks the order as unpaid (status 0, or
     * orderStatus 0 in the coupon branch).
     */
    private LinearLayout bottomBackground;
    private TextView bottomPriceTextView;
    private TextView bottomDiscountTextView;
    private TextView cancelTextView;
    private TextView paymentTextView;

    /**
     * The running countdown, or null. stop cancels and clears it, so two timers never tick at the
     * same time.
     */
    private CountDownTimer downTimer;

    /**
     * Layout given to the base class. Every id looked up in initView is expected to exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_activity;
    }

    /**
     * After the base setup, makes the status bar translucent and turns off fitsSystemWindows on
     * the root view, so content is laid out under the status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
    }

    /**
     * Binds every view and wires the click handlers, then reads the order and starts the detail
     * request. If the intent carries no order, it returns early: the views stay bound but nothing
     * is loaded.
     */
    @Override
    protected void initView() {
        //内容区域
        contentBackground = findViewById(R.id.order_detail_content);
        //加载层
        transitionView = findViewById(R.id.order_detail_transition);
        //头部
        headerImageView = findViewById(R.id.order_detail_header);
        //状态区域
        statusTextView = findViewById(R.id.order_detail_status_tv);
        statusImageView = findViewById(R.id.order_detail_status_iv);
        downTextView = findViewById(R.id.order_detail_down);

        //优惠说明区域
        couponExplainBackground = findViewById(R.id.order_detail_coupon_explain);
        couponExplainTextView = findViewById(R.id.order_detail_coupon_explain_tv);

        //信息区域
        infoItemView = findViewById(R.id.order_detail_info);

        //交易承诺
        commitmentItemView = findViewById(R.id.order_detail_commitment_list);

        //订单详情区域
        detailItemView = findViewById(R.id.order_detail_d);

        //券列表区域
        couponBackground = findViewById(R.id.order_detail_coupon);
        titleTextView = findViewById(R.id.order_detail_coupon_title);
        couponsLayout = findViewById(R.id.order_detail_coupon_layout);
        codeTextView = findViewById(R.id.order_detail_coupon_code);
        timeTextView = findViewById(R.id.order_detail_coupon_time);
        cddBackground = findViewById(R.id.order_detail_coupon_car);
        cddExplainTextView = findViewById(R.id.order_detail_coupon_e);

        //四川
        szechwanBackground = findViewById(R.id.station_coupons_szechwan_background);
        szechwanLogo = findViewById(R.id.station_coupons_szechwan_logo);
        szechwanLeftBackground = findViewById(R.id.station_coupons_szechwan_left);
        szechwanNameTextView = findViewById(R.id.station_coupons_szechwan_name);
        szechwanPriceTextView = findViewById(R.id.station_coupons_szechwan_price);
        szechwanStatusTextView = findViewById(R.id.station_coupons_szechwan_status);
        szechwanTimeTextView = findViewById(R.id.station_coupons_szechwan_time);

        //下方区域
        bottomBackground = findViewById(R.id.order_detail_bottom);
        bottomPriceTextView = findViewById(R.id.order_detail_bottom_price);
        bottomDiscountTextView = findViewById(R.id.order_detail_bottom_discount);
        cancelTextView = findViewById(R.id.order_detail_bottom_cancel);
        paymentTextView = findViewById(R.id.order_detail_bottom_payment);

        //点击事件
        cancelTextView.setOnClickListener(this);
        paymentTextView.setOnClickListener(this);
        szechwanStatusTextView.setOnClickListener(this);
        cddExplainTextView.setOnClickListener(this);

        // Tapping a coupon fills the code and validity labels from that coupon. An empty code
        // leaves the previous code text in place, but the validity line is always rewritten.
        couponsLayout.setItemClickListener(entity -> {
            if (!TextUtils.isEmpty(entity.getYzm())) {
                //每4位插入一个空格
                String code = entity.getYzm().replaceAll("(.{4})(?!$)", "$0 ");
                codeTextView.setText(code);
            }
            // getTime trims each end to a dotted date, so "YYYY-MM-DD 00:00:00" becomes
            // "YYYY.MM.DD". A missing end leaves that side of the dash empty.
            timeTextView.setText("有效期"+getTime(entity.getDateBeginTime())+"-"+getTime(entity.getDateOutTime()));
        });

        //获取数据
        mEntity = (OrderEntity) getIntent().getSerializableExtra("request_data");
        // The status switch, the detail request and the later clicks all need the order, so
        // nothing else runs without it.
        if (mEntity == null) {
            return;
        }

        //状态
        switch (mEntity.getStatus()) {
            case -1:
            case 4:
            case 5:
                headerImageView.setImageResource(R.drawable.order_detail_fail_head);
                statusImageView.setImageResource(R.drawable.order_detail_cancel);
                // Status 4 shows the refund-fail text; -1 and 5 show the plain fail text.
                statusTextView.setText(getString(mEntity.getStatus() == 4 ? R.string.order_status_refund_f : R.string.order_status_fail));
                break;
            case 0:
            case 2:
                headerImageView.setImageResource(R.drawable.order_detail_payment_head);
                statusImageView.setImageResource(R.drawable.order_detail_payment);
                // Status 0 shows the commitment text and status 2 the refund text, both with the
                // payment images.
                statusTextView.setText(getString(mEntity.getStatus() == 0 ? R.string.order_status_commitment : R.string.order_status_refund));
                if (mEntity.getStatus() == 0) {
                    //启动定时器
                    start();
                }
                break;
            case 1:
            case 3:
                headerImageView.setImageResource(R.drawable.order_detail_complete_head);
                statusImageView.setImageResource(R.drawable.order_detail_complete);
                // Status 1 shows the complete text and status 3 the refund-success text.
                statusTextView.setText(getString(mEntity.getStatus() == 1 ? R.string.order_status_complete : R.string.order_status_refund_s));
                break;
            case 6:
                headerImageView.setImageResource(R.drawable.order_detail_cancel_head);
                statusImageView.setImageResource(R.drawable.order_detail_cancel);
                statusTextView.setText(getString(R.string.order_status_cancel));
                break;
        }

        // The loader stays up until a callback calls onSuccess or onFail. Every failure path
        // checks isVisibility first, so the fail state only replaces a visible loader.
        transitionView.onLoader();
        // Type 7 uses getOilDetail, type 10 uses getWashCarDetail, and every other type uses
        // getCouponsDetail. Each callback fills the info, commitment and detail lists in that
        // order.
        if (mEntity.getType() == 7) {
            HeXinNetworkManager.getInstance().getOilDetail(mEntity.getId(), new OnCommonCallback() {
                @Override
                public void onSuccess(Object result) {
                    // This response is serialised to JSON again and the detail is read from its
                    // "info" field. A missing "info" throws JSONException, which is handled below
                    // as a load failure.
                    String json = HeXinNetworkManager.getInstance().toJson(result);
                    try {
                        JSONObject object = new JSONObject(json);
                        detailEntity = HeXinNetworkManager.getInstance().getEntity(object.getString("info"), OrderDetailEntity.class);
                        // A result that can't be mapped ends in the fail state, and the content is
                        // never made visible.
                        if (detailEntity == null) {
                            if (transitionView.isVisibility()) {
                                transitionView.onFail();
                            }
                            return;
                        }

                        // Info rows: station name, a gun line built from the oil name and gun
                        // number, and the gun amount.
                        List<OrderItemEntity> mList = new ArrayList<>();
                        mList.add(new OrderItemEntity(getString(R.string.order_detail_info_station), detailEntity.getGasName()));
                        mList.add(new OrderItemEntity(getString(R.string.order_detail_info_gun), String.format(getString(R.string.order_detail_info_gun_d), detailEntity.getOilName(), detailEntity.getGunNo())));
                        mList.add(new OrderItemEntity(getString(R.string.order_detail_info_price), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getAmountGun()))));
                        infoItemView.setDataSource(mList);

                        List<OrderItemEntity> cList = new ArrayList<>();
                        // isTyb orders get a coupon built on the spot and an itemised commitment
                        // list; other orders get a short four-row list.
                        if (detailEntity.isTyb()) {
                            // Status 6, the value the header switch shows with the cancel text,
                            // gets no coupon card but still gets the itemised list below.
                            if (detailEntity.getStatus() != 6) {
                                couponBackground.setVisibility(View.VISIBLE);
                                // The coupon is built from the detail: code from ticketNum, start
                                // at the payment time, status from outStatus. It is then appended
                                // to the detail's own list, which couponsLayout displays.
                                WashCarCouponsEntity entity = new WashCarCouponsEntity();
                                entity.setYzm(detailEntity.getTicketNum());
                                entity.setDateBeginTime(detailEntity.getPaymentAt());

                                // Expiry is the payment time plus 25 calendar days; for example, a
                                // payment on day 10 of a 31-day month expires on day 4 of the next
                                // month. If the time parses to 0 or less, no expiry is set, and
                                // tapping the coupon shows an empty end date.
                                long lTime = DateTimeUtil.stringToLong(detailEntity.getPaymentAt());
                                if (lTime > 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(lTime);
                                    calendar.add(Calendar.DATE, 25);
                                    entity.setDateOutTime(DateTimeUtil.longToYear(calendar.getTimeInMillis()));
                                }
                                entity.setStatus(detailEntity.getOutStatus());
                                detailEntity.add(entity);
                                couponsLayout.setDataSource(detailEntity.getList());

                                // Remarks come from the asynchronous system config. The
                                // explanation block appears only if both the config and its
                                // remarks are present, possibly after the content is already
                                // showing.
                                HeXinNetworkManager.getInstance().systemConfig(config -> {
                                    if (config != null && config.getTybRemarks() != null) {
                                        couponExplainBackground.setVisibility(View.VISIBLE);
                                        couponExplainTextView.setText(config.getTybRemarks().getValue());
                                    }
                                });
                            }

                            // Itemised list: a service part with the station and gun amount, then
                            // a discount part with the promotion and coupon deductions, ending
                            // with the actual price.
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_service)));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_info_station), detailEntity.getGasName()));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_info_price), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getAmountGun()))));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount)));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_promotion), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(detailEntity.getDiscountPrice()))));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_coupons), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(detailEntity.getNewCouponPrice()))));
                            // The dimen and color arguments render the actual-price row at text_16
                            // in text_red, the same in every branch.
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_actual), R.dimen.text_16, String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getRealPrice())), R.color.text_red));
                        } else {
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_original), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getAmountGun()))));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_type), detailEntity.getDiscountTypeStr(OrderDetailActivity.this) + " " + String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(detailEntity.getDiscountPrice()))));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_coupons), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(detailEntity.getNewCouponPrice()))));
                            cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_actual), R.dimen.text_16, String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getRealPrice())), R.color.text_red));
                        }
                        commitmentItemView.setDataSource(cList);

                        List<OrderItemEntity> dList = new ArrayList<>();
                        // The order number falls back to the summary's number when the detail has
                        // none. Every branch passes true on this row.
                        dList.add(new OrderItemEntity(getString(R.string.order_detail_i_no), TextUtils.isEmpty(detailEntity.getOrderNo()) ? mEntity.getOrderNo() : detailEntity.getOrderNo(), true));
                        dList.add(new OrderItemEntity(getString(R.string.order_detail_i_create), detailEntity.getCreatedAt()));
                        // The payment-time row is added only when present, so an unpaid order
                        // shows just its number and creation time.
                        if (!TextUtils.isEmpty(detailEntity.getPaymentAt())) {
                            dList.add(new OrderItemEntity(getString(R.string.order_detail_i_commitment), detailEntity.getPaymentAt()));
                        }
                        detailItemView.setDataSource(dList);

                        // Unpaid orders get the bottom bar. The amount to pay is realPrice and the
                        // saving is amountGun minus realPrice; for example, 200.00 − 185.50 shows
                        // 14.50.
                        if (detailEntity.getStatus() == 0) {
                            bottomBackground.setVisibility(View.VISIBLE);
                            bottomPriceTextView.setText(DecimalUtils.decimalFormat(detailEntity.getRealPrice()));
                            bottomDiscountTextView.setText(String.format(getString(R.string.order_item_discount), DecimalUtils.decimalFormat(detailEntity.getAmountGun() - detailEntity.getRealPrice())));
                        }

                        // The loader and the content swap only after every section has been
                        // filled.
                        transitionView.onSuccess();
                        contentBackground.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (transitionView.isVisibility()) {
                            transitionView.onFail();
                        }
                    }
                }

                @Override
                public void onError(int result) {
                    if (transitionView.isVisibility()) {
                        transitionView.onFail();
                    }
                }

            });
        }
        else if (mEntity.getType() == 10) {
            HeXinNetworkManager.getInstance().getWashCarDetail(mEntity.getId(), new OnCommonCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Here the result maps straight to the entity, with no "info" wrapper.
                    detailEntity = HeXinNetworkManager.getInstance().getEntity(result, OrderDetailEntity.class);
                    if (detailEntity == null) {
                        if (transitionView.isVisibility()) {
                            transitionView.onFail();
                        }
                        return;
                    }

                    List<OrderItemEntity> mList = new ArrayList<>();
                    // Info rows: car type, package count formatted with order_detail_info_num_d,
                    // and amountPrice. This branch prices everything from amountPrice rather than
                    // amountGun.
                    mList.add(new OrderItemEntity(getString(R.string.order_detail_info_car), detailEntity.getCarType()));
                    mList.add(new OrderItemEntity(getString(R.string.order_detail_info_num), String.format(getString(R.string.order_detail_info_num_d), detailEntity.getPackageNum())));
                    mList.add(new OrderItemEntity(getString(R.string.order_detail_info_price),String.format(getString(R.string.common_price),DecimalUtils.decimalFormat(detailEntity.getAmountPrice()))));
                    infoItemView.setDataSource(mList);

                    // Only status 1 shows the coupon list, under the car-coupon title, together
                    // with cddBackground, whose explanation label opens the web page. The list is
                    // the detail's own; nothing is built on the spot.
                    if (detailEntity.getStatus() == 1) {
                        couponBackground.setVisibility(View.VISIBLE);
                        cddBackground.setVisibility(View.VISIBLE);
                        titleTextView.setText(getString(R.string.order_detail_coupon_car));
                        couponsLayout.setDataSource(detailEntity.getList());
                    }

                    // Three-row commitment list: original amount, coupon deduction (taken from
                    // discountPrice in this branch), and actual price.
                    List<OrderItemEntity> cList = new ArrayList<>();
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_original), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getAmountPrice()))));
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_coupons), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(detailEntity.getDiscountPrice()))));
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_actual), R.dimen.text_16, String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getRealPrice())), R.color.text_red));
                    commitmentItemView.setDataSource(cList);

                    List<OrderItemEntity> dList = new ArrayList<>();
                    dList.add(new OrderItemEntity(getString(R.string.order_detail_i_no), TextUtils.isEmpty(detailEntity.getOrderNo()) ? mEntity.getOrderNo() : detailEntity.getOrderNo(), true));
                    dList.add(new OrderItemEntity(getString(R.string.order_detail_i_create), detailEntity.getCreatedAt()));
                    if (!TextUtils.isEmpty(detailEntity.getPaymentAt())) {
                        dList.add(new OrderItemEntity(getString(R.string.order_detail_i_commitment), detailEntity.getPaymentAt()));
                    }
                    detailItemView.setDataSource(dList);

                    // The saving here is amountPrice minus realPrice; for example, 68.00 − 48.00
                    // shows 20.00.
                    if (detailEntity.getStatus() == 0) {
                        bottomBackground.setVisibility(View.VISIBLE);
                        bottomPriceTextView.setText(DecimalUtils.decimalFormat(detailEntity.getRealPrice()));
                        bottomDiscountTextView.setText(String.format(getString(R.string.order_item_discount), DecimalUtils.decimalFormat(detailEntity.getAmountPrice() - detailEntity.getRealPrice())));
                    }

                    transitionView.onSuccess();
                    contentBackground.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int result) {
                    if (transitionView.isVisibility()) {
                        transitionView.onFail();
                    }
                }
            });
        }
        else {
            // Every type other than 7 and 10 lands in this branch.
            HeXinNetworkManager.getInstance().getCouponsDetail(mEntity.getId(), new OnCommonCallback() {
                @Override
                public void onSuccess(Object result) {
                    detailEntity = HeXinNetworkManager.getInstance().getEntity(result, OrderDetailEntity.class);
                    if (detailEntity == null) {
                        if (transitionView.isVisibility()) {
                            transitionView.onFail();
                        }
                        return;
                    }

                    List<OrderItemEntity> mList = new ArrayList<>();
                    mList.add(new OrderItemEntity(getString(R.string.order_detail_info_station), detailEntity.getGasName()));
                    // The coupon row joins the area name and coupon name with a dash.
                    mList.add(new OrderItemEntity(getString(R.string.order_detail_info_coupons), detailEntity.getAreaName() + "-" + detailEntity.getName()));
                    mList.add(new OrderItemEntity(getString(R.string.order_detail_info_price), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getAmountGun()))));
                    infoItemView.setDataSource(mList);

                    // This branch keys on orderStatus, not status. orderStatus 1 or 4 shows a
                    // coupon and its remarks, and orderStatus 0 shows the bottom bar. status is
                    // the coupon's own state, which initData and the mini-program click read.
                    if (detailEntity.getOrderStatus() == 1 || detailEntity.getOrderStatus() == 4) {
                        // isNew picks the card filled by initData. Otherwise a coupon is built
                        // from ticketNum, the effective and expired dates, and status, then
                        // appended to the detail's list, as in the type-7 branch but with explicit
                        // dates.
                        if (detailEntity.isNew()) {
                            szechwanBackground.setVisibility(View.VISIBLE);
                            initData(detailEntity);
                        }
                        else {
                            couponBackground.setVisibility(View.VISIBLE);
                            WashCarCouponsEntity entity = new WashCarCouponsEntity();
                            entity.setYzm(detailEntity.getTicketNum());
                            entity.setDateBeginTime(detailEntity.getEffectiveDate());
                            entity.setDateOutTime(detailEntity.getExpiredDate());
                            entity.setStatus(detailEntity.getStatus());
                            detailEntity.add(entity);
                            couponsLayout.setDataSource(detailEntity.getList());
                        }

                        couponExplainBackground.setVisibility(View.VISIBLE);
                        couponExplainTextView.setText(detailEntity.getRemarks());
                    }

                    List<OrderItemEntity> cList = new ArrayList<>();
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_service)));
                    // Platform 7 shows only the gas name; any other platform prefixes it with the
                    // area name and a dash.
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_info_station), mEntity.getPlatform() == 7 ? detailEntity.getGasName() : detailEntity.getAreaName() + "-" + detailEntity.getGasName()));
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_info_price), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getAmountGun()))));
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount)));
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_promotion), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(detailEntity.getDiscountPrice()))));
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_coupons), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(detailEntity.getNewCouponPrice()))));
                    cList.add(new OrderItemEntity(getString(R.string.order_detail_commit_discount_actual), R.dimen.text_16, String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(detailEntity.getRealPrice())), R.color.text_red));
                    commitmentItemView.setDataSource(cList);

                    List<OrderItemEntity> dList = new ArrayList<>();
                    dList.add(new OrderItemEntity(getString(R.string.order_detail_i_no), TextUtils.isEmpty(detailEntity.getOrderNo()) ? mEntity.getOrderNo() : detailEntity.getOrderNo(), true));
                    dList.add(new OrderItemEntity(getString(R.string.order_detail_i_create), detailEntity.getCreatedAt()));
                    if (!TextUtils.isEmpty(detailEntity.getPaymentAt())) {
                        dList.add(new OrderItemEntity(getString(R.string.order_detail_i_commitment), detailEntity.getPaymentAt()));
                    }
                    detailItemView.setDataSource(dList);

                    // Same rule as the other branches, but keyed on orderStatus; the saving is
                    // amountGun minus realPrice.
                    if (detailEntity.getOrderStatus() == 0) {
                        bottomBackground.setVisibility(View.VISIBLE);
                        bottomPriceTextView.setText(DecimalUtils.decimalFormat(detailEntity.getRealPrice()));
                        bottomDiscountTextView.setText(String.format(getString(R.string.order_item_discount), DecimalUtils.decimalFormat(detailEntity.getAmountGun() - detailEntity.getRealPrice())));
                    }

                    transitionView.onSuccess();
                    contentBackground.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int result) {
                    if (transitionView.isVisibility()) {
                        transitionView.onFail();
                    }
                }

            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each case first checks that the entities it needs exist, because a click can arrive
        // before the detail loads or when the intent carried no order.
        switch (v.getId()) {
            case R.id.order_detail_bottom_cancel:
                if (mEntity == null) {
                    return;
                }
                // Asks for confirmation first. Only an allowed answer sends orderCancel with the
                // id and type, and only RESULT_SUCCESS closes the page with RESULT_OK. Any other
                // code leaves the page open.
                CommonAlertBuild.onCreate(this)
                        .title(getString(R.string.order_alert))
                        .leftText(getString(R.string.order_alert_cancel))
                        .rightText(getString(R.string.order_alert_confirm))
                        .listener(isAllow -> {
                            if (isAllow) {
                                HeXinNetworkManager.getInstance().orderCancel(mEntity.getId(), mEntity.getType(), code -> {
                                    if (code == HeXinContents.RESPONSE_SUCCESS) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            }
                        })
                        .show();
                break;
            case R.id.order_detail_bottom_payment:
                // Both entities are needed: the id and type come from the summary, and the amount
                // to pay comes from the detail.
                if (detailEntity == null || mEntity == null) {
                    return;
                }

                Intent intent;
                // Type 10 pays through WashCarPayActivity. Every other type pays through
                // StationPayActivity, whose entity also gets setSource(false).
                if (mEntity.getType() == 10) {
                    WashCarPayEntity entity = new WashCarPayEntity();
                    entity.setOrderId(mEntity.getId());
                    entity.setRealPrice(detailEntity.getRealPrice());
                    entity.setType(mEntity.getType());

                    intent = new Intent(this, WashCarPayActivity.class);
                    intent.putExtra("request_data", entity);
                } else {
                    StationPayEntity entity = new StationPayEntity();
                    entity.setOrderId(mEntity.getId());
                    entity.setRealPrice(detailEntity.getRealPrice());
                    entity.setType(mEntity.getType());
                    entity.setSource(false);

                    intent = new Intent(this, StationPayActivity.class);
                    intent.putExtra("request_data", entity);
                }
                // COMMON_REQUEST_CODE must match the check in onActivityResult.
                startActivityForResult(intent, COMMON_REQUEST_CODE);
                break;
            case R.id.station_coupons_szechwan_status:
                // Only a loaded detail with status 1 launches the mini program. initData also
                // disables this label for any other status and hides it for eleType 4.
                if (detailEntity == null || detailEntity.getStatus() != 1) {
                    return;
                }

                // Uses the WeChat OpenSDK to open the release build of the mini program named by
                // userName.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                break;
            case R.id.order_detail_coupon_e: {
                // Opens a bundled HTML asset page in WebActivity, passing it under "request_data".
                Intent explain = new Intent(this, WebActivity.class);
                explain.putExtra("request_data", "file:///android_asset/html/ticketexplan.html");
                startActivity(explain);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMON_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The countdown runs for up to 30 minutes, so it is cancelled with the page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop hides the countdown text and nulls the timer along with cancelling it.
        stop();
    }

    /**
     * Starts the payment countdown from the summary's creation time; with no creation time,
     * nothing is shown. stop runs first, so any earlier timer is cancelled before the text is
     * shown again.
     */
    private void start() {
        if (TextUtils.isEmpty(mEntity.getCreatedAt())) {
            return;
        }
        stop();
        downTextView.setVisibility(View.VISIBLE);
        //创建后30分钟内支付
        long lTime = DateTimeUtil.stringToLong(mEntity.getCreatedAt()) + 30 * 60 * 1000 - System.currentTimeMillis();
        // Ticks once a second, and each tick rewrites the text through longToString.
        downTimer = new CountDownTimer(lTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                downTextView.setText(String.format(getString(R.string.order_detail_down), longToString(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                downTextView.setVisibility(View.GONE);
            }
        };
        downTimer.start();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds but prints only minutes and seconds,
     * each padded to two digits. For example, 1,745,000 ms gives 0 h, 29 min and 5 s, shown as
     * "29分05秒". Within the 30-minute countdown the hours are always 0.
     */
    public String longToString(long millis) {
        long hour = millis / (60 * 60 * 1000);
        long minute = (millis - hour * (60 * 60 * 1000)) / (60 * 1000);
        long second = ((millis - hour * (60 * 60 * 1000)) - minute * (60 * 1000)) / 1000;
        return (minute < 10 ? "0" + minute : "" + minute) + "分" + (second < 10 ? "0" + second : "" + second) + "秒";
    }

    /**
     * Can be called repeatedly: it hides the countdown text and cancels and clears the timer. With
     * no timer running, it only hides the text.
     */
    private void stop() {
        if (downTextView.getVisibility() != View.GONE) {
            downTextView.setVisibility(View.GONE);
        }
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    /**
     * Turns a date-time string into a dotted date: it removes "00:00:00", cuts at the first space,
     * then replaces dashes with dots. Empty or null input returns "".
     */
    private String getTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        // Removing the midnight time leaves a trailing space, which the cut below drops. Any other
        // time of day is dropped by the same cut.
        String tmp = time.replace("00:00:00", "");
        if (tmp.contains(" ")) {
            int index = tmp.indexOf(" ");
            tmp = tmp.substring(0, index);
        }
        tmp = tmp.replace("-",".");

        return tmp;
    }

    /**
     * Fills the single-coupon card from the loaded detail. The parameter shadows the order field
     * of the same name, so every mEntity in this method is the detail.
     */
    private void initData(OrderDetailEntity mEntity) {
        if (mEntity == null) {
            return;
        }

        szechwanNameTextView.setText(mEntity.getAreaName() + "-" + mEntity.getGasName());

        // eleType 4 shows amountGun and other types show amount, after the price tag and a space.
        String str = getString(R.string.common_price_tag) + " " + DecimalUtils.decimalFormat(mEntity.getEleType() == 4 ? mEntity.getAmountGun() : mEntity.getAmount());
        SpannableString mSpannableString = new SpannableString(str);
        TextAppearanceSpan mSpan = new TextAppearanceSpan(this, R.style.station_coupon_szechwan);
        // The style spans from index 1 up to the decimal point. With a one-character tag, "X
        // 100.00" gets the style on " 100", leaving the tag and decimals plain. This relies on the
        // formatted amount containing a dot.
        mSpannableString.setSpan(mSpan, 1, str.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        szechwanPriceTextView.setText(mSpannableString);

        // The validity range uses the same dotted-date trimming as the coupon list.
        szechwanTimeTextView.setText(String.format(getString(R.string.station_coupons_szechwan_time), getTime(mEntity.getEffectiveDate()) + "-" + getTime(mEntity.getExpiredDate())));

        // eleType 4 gets a fixed look: its own logo and background, and no status label, whatever
        // its status.
        if (mEntity.getEleType() == 4) {
            szechwanLogo.setImageResource(R.drawable.station_zsh);
            szechwanStatusTextView.setVisibility(View.GONE);
            szechwanLeftBackground.setBackground(getResources().getDrawable(R.drawable.station_coupons_szechwan_guangxi));
        } else {
            // Active coupons (status 1) get white name and price text and the normal logo; any
            // other status gets the fixed hex color and the overdue logo.
            szechwanNameTextView.setTextColor(mEntity.getStatus() == 1 ? getResources().getColor(R.color.white) : Color.parseColor("#606266"));
            szechwanPriceTextView.setTextColor(mEntity.getStatus() == 1 ? getResources().getColor(R.color.white) : Color.parseColor("#606266"));

            szechwanLogo.setImageResource(mEntity.getStatus() == 1 ? R.drawable.station_zsy : R.drawable.station_zsy_overdue);

            // Inactive coupons: status 2 shows the station_coupons_szechwan_use text and any other
            // status the overdue text. The label is disabled, and both backgrounds switch to their
            // overdue drawables.
            if (mEntity.getStatus() != 1) {
                szechwanStatusTextView.setText(getString(mEntity.getStatus() == 2 ? R.string.station_coupons_szechwan_use : R.string.station_coupons_szechwan_overdue));
                szechwanStatusTextView.setEnabled(false);
                szechwanLeftBackground.setBackground(getResources().getDrawable(R.drawable.station_coupons_szechwan_left_overdue));
                szechwanTimeTextView.setBackground(getResources().getDrawable(R.drawable.station_coupons_szechwan_time_overdue));
            }
        }
    }
}
