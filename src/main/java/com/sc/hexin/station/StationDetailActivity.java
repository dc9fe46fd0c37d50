/*
 * Shows one fuel station's detail screen and turns the user's choices of oil, gun and amount into
 * a payment order or, for czb stations, a link from the server that opens in a web page. initView
 * sets up the pickers and the amount field, then asks for location permission. A successful
 * location fix starts loadDetail, which fills the oil list, sets the pay-distance limit and
 * switches the loader to success or failure. Changes of amount, oil or coupon run imputed, which
 * works out the oil discount, the coupon reduction and the payable sum from mNoEntity,
 * couponEntity and the typed text. The coupon list and the system config load alongside and are
 * read later by imputed and the pay button.
 */
package com.sc.hexin.station;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.amap.api.location.AMapLocation;
import com.sc.hexin.R;
import com.sc.hexin.coupon.CouponChooseActivity;
import com.sc.hexin.coupon.CouponManagerKit;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.entity.CouponsCheckEntity;
import com.sc.hexin.station.entity.OilGunEntity;
import com.sc.hexin.station.entity.OilGunItemEntity;
import com.sc.hexin.station.entity.OilNoEntity;
import com.sc.hexin.station.entity.OilPriceEntity;
import com.sc.hexin.station.entity.StationDetailEntity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.station.entity.StationWindowEntity;
import com.sc.hexin.station.view.StationGunView;
import com.sc.hexin.station.view.StationMoneyView;
import com.sc.hexin.station.view.StationNoView;
import com.sc.hexin.station.window.StationDetailOilWindow;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.entity.SystemConfigEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;
import com.sc.hexin.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as detailEntity, mNoEntity, mGunEntity and couponEntity start null and are filled by
 * network callbacks or picker taps, so the click handlers test them before acting.
 */
public class StationDetailActivity extends BaseActivity implements View.OnClickListener {

    private TransitionView transitionView;

    private ImageView logoImageView;
    private TextView nameTextView;
    private TextView addressTextView;
    private ImageView navigationImageView;

    private TextView timeTextView;

    private LinearLayout oilNoBackground;
    private TextView oilNoTextView;
    private TextView discountPriceTextView;
    private TextView stationPriceTextView;
    private TextView originalPriceTextView;

    private StationNoView mNoView;
    private StationGunView mGunView;

    private LinearLayout inputBackground;
    private EditText editText;
    private StationMoneyView mMoneyView;

    private RelativeLayout activityBackground;
    private TextView activityName;
    private TextView activityDiscount;

    private LinearLayout discountBackground;
    private TextView privilegeTextView;
    private TextView couponTextView;
    private RelativeLayout payBackground;
    private TextView payPriceTextView;
    private TextView haveDiscountTextView;
    private TextView payButton;

    private RelativeLayout nextBackground;
    private TextView nextTextView;

    private NestedScrollView scrollView;

    /**
     * 油站实体
     */
    private StationEntity stationEntity;

    /**
     * 详情实体
     */
    private StationDetailEntity detailEntity;

    /**
     * 油号实体
     */
    private OilNoEntity mNoEntity;

    /**
     * 油枪实体
     */
    private OilGunItemEntity mGunEntity;

    /**
     * 已优惠金额
     */
    private double haveDiscount;
    /**
     * Preset amounts shown as quick-pick chips; initView adds 200, 300, 400 and 500 before passing
     * the list to mMoneyView.
     */
    private List<OilPriceEntity> mPriceDataSource = new ArrayList<>();

    /**
     * 油品选择
     */
    private StationDetailOilWindow oilWindow;
    /**
     * Latest system config result, possibly null; the pay button treats null or a closed config as
     * maintenance and stops.
     */
    private SystemConfigEntity configEntity;

    /**
     * 距离限制
     */
    private int distance;

    /**
     * 优惠券
     */
    private CouponEntity couponEntity;
    /**
     * Coupons filled in by loadCoupons; it stays null when the check reports none usable, and
     * getCouponCount then disables the coupon entry.
     */
    private List<CouponEntity> couponEntityList;

    /**
     * 控件加载
     */
    @Override
    protected void initView() {
        transitionView = findViewById(R.id.station_detail_transition);

        logoImageView = findViewById(R.id.station_detail_logo);
        nameTextView = findViewById(R.id.station_detail_name);
        addressTextView = findViewById(R.id.station_detail_address);
        navigationImageView = findViewById(R.id.station_detail_navigation);

        timeTextView = findViewById(R.id.station_detail_time);

        oilNoBackground = findViewById(R.id.station_detail_oil_background);
        oilNoTextView = findViewById(R.id.station_detail_oil_no);
        discountPriceTextView = findViewById(R.id.station_detail_discount_price);
        stationPriceTextView = findViewById(R.id.station_detail_station_price);
        originalPriceTextView = findViewById(R.id.station_detail_original_price);
        mNoView = findViewById(R.id.station_detail_no);
        mGunView = findViewById(R.id.station_detail_gun);

        inputBackground = findViewById(R.id.station_detail_input_background);
        editText = findViewById(R.id.station_detail_input);
        mMoneyView = findViewById(R.id.station_detail_money);

        activityBackground = findViewById(R.id.station_detail_activity);
        activityName = findViewById(R.id.station_detail_activity_name);
        activityDiscount = findViewById(R.id.station_detail_activity_discount);

        discountBackground = findViewById(R.id.station_detail_discount_background);
        privilegeTextView = findViewById(R.id.station_detail_discount_privilege);
        couponTextView = findViewById(R.id.station_detail_discount_coupon);

        payBackground = findViewById(R.id.station_pay_bottom_background);
        payPriceTextView = findViewById(R.id.station_pay_bottom_actual_price);
        haveDiscountTextView = findViewById(R.id.station_pay_bottom_have_discount);
        payButton = findViewById(R.id.station_pay_bottom_btn);

        nextBackground = findViewById(R.id.station_detail_next_background);
        nextTextView = findViewById(R.id.station_detail_next);

        scrollView = findViewById(R.id.station_detail_scroll);

        // Quick-pick amounts: a tap fills editText with the value, and the text watcher then
        // recalculates.
        mPriceDataSource.add(new OilPriceEntity(200));
        mPriceDataSource.add(new OilPriceEntity(300));
        mPriceDataSource.add(new OilPriceEntity(400));
        mPriceDataSource.add(new OilPriceEntity(500));

        mMoneyView.setDataSource(mPriceDataSource);
        mMoneyView.setAdapterListener((position, object) -> {
            OilPriceEntity priceEntity = (OilPriceEntity) object;
            String string = String.valueOf(priceEntity.getPrice());
            // Drops any decimal part from the value's text, so a value shown as 200.0 becomes 200
            // and the field holds a whole amount.
            int index = string.lastIndexOf(".");
            if (index != -1) {
                string = string.substring(0, index);
            }
            // Clearing focus first makes the watcher's isFocused check false, so setting the text
            // from code does not clear the chip just chosen.
            editText.clearFocus();
            editText.setText(string);
            editText.setSelection(string.length());
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing by hand deselects the quick-pick chip, because text set from a chip
                // tap arrives without focus.
                if (editText.isFocused()) {
                    mMoneyView.clearChoose();
                }
                // Recalculation runs only for non-empty text; couponRule must run before imputed
                // so that a threshold coupon no longer met is dropped before the totals are drawn.
                if (!TextUtils.isEmpty(s.toString())) {
                    couponRule();
                    imputed();
                }
            }
        });

        mNoView.setAdapterListener((position, object) -> {
            // Choosing an oil shows its three prices, recalculates the totals with the new price
            // ratio, then loads that oil's gun list.
            mNoEntity = (OilNoEntity) object;
            oilNoTextView.setText(mNoEntity.getOilName());
            discountPriceTextView.setText(DecimalUtils.decimalFormat(mNoEntity.getPriceYfq()));
            stationPriceTextView.setText(DecimalUtils.decimalFormat(mNoEntity.getPriceGun()));
            originalPriceTextView.setText(DecimalUtils.decimalFormat(mNoEntity.getPriceOfficial()));
            // Keeps the highlight in the oil popup in step when the oil is picked from the inline
            // list.
            if (oilWindow != null) {
                oilWindow.setItemPress(mNoEntity.getOilName());
            }
            imputed();

            mGunView.setDataSource(mNoEntity.getGunNos());
            // Forgets any gun chosen for the previous oil, so the next and pay buttons ask for a
            // new gun pick.
            mGunEntity = null;
        });
        mGunView.setAdapterListener((position, object) -> {
            /**
             * 选择油枪后滚动到底部
             */
            mGunEntity = (OilGunItemEntity) object;
            scrollView.fullScroll(View.FOCUS_DOWN);
        });

        // Without a station entity the screen stays unbound: it requests no location, coupons or
        // config and attaches no click listeners.
        stationEntity = (StationEntity) getData();
        if (stationEntity == null) {
            return;
        }
        /**
         * 加载信息
         */
        showStation();
        // The privilege label starts at zero until an amount is entered.
        privilegeTextView.setText(String.format(getString(R.string.station_detail_discount_privilege), DecimalUtils.decimalFormat(0.0)));

        /**
         * 首先定位下机器的位置
         */
        transitionView.onLoader();
        // The loader shown above stays up until loadDetail succeeds or fails, or location turns
        // out unavailable. If no permissions are missing the fix is requested at once; otherwise
        // the result arrives in onRequestPermissionsResult.
        String[] permissions = PermissionManagerKit.getInstance().checkLocationPermission(this);
        if (permissions.length == 0) {
            location();
        } else {
            // COMMON_REQUEST_CODE is checked in onRequestPermissionsResult. The coupon chooser also
            // uses 10, but through onActivityResult, so the two don't clash.
            PermissionManagerKit.getInstance().requestPermission(this, permissions, COMMON_REQUEST_CODE);
        }

        // Each of these views is handled in onClick by its view id.
        couponTextView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        navigationImageView.setOnClickListener(this);
        oilNoBackground.setOnClickListener(this);

        /**
         * 优惠券查看
         */
        checkCoupon();

        /**
         * 配置
         */
        config(false);
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_detail_discount_coupon: {
                // The chooser needs an amount. It gets the sum after the oil discount, so coupon
                // thresholds there are judged on that sum, and it also gets the coupon now
                // applied.
                if (TextUtils.isEmpty(editText.getText().toString()))
                    return;

                Intent intent = new Intent(this, CouponChooseActivity.class);
                intent.putExtra("coupon_choose_price", getDiscount());
                intent.putExtra("coupon_choose_type", 1);
                intent.putExtra("request_data", couponEntity);
                // The chosen coupon comes back through onActivityResult under the same request
                // code.
                startActivityForResult(intent, COMMON_REQUEST_CODE);
            }
            break;
            case R.id.station_detail_navigation: {
                if (stationEntity == null) {
                    return;
                }
                LocationManagerKit.getInstance().showNavigationWindow(this, stationEntity.getGasAddressLongitude(), stationEntity.getGasAddressLatitude(), stationEntity.getGasAddress());
            }
            break;
            case R.id.station_detail_next: {
                // In loadDetail, nextBackground is made visible only for czb stations. This path
                // sends the station, oil and gun to the server and opens the returned string in
                // WebActivity.
                if (detailEntity == null) {
                    return;
                }
                if (mGunEntity == null) {
                    ToastUtil.shortToast("请选择油枪号");
                    return;
                }
                ProgressManagerKit.getInstance().start(this);
                // mNoEntity is set by now, because a gun can only be picked from the list loaded
                // when an oil is chosen.
                HeXinNetworkManager.getInstance().stationCommit(detailEntity.getInfo().getGasId(), mNoEntity.getOilName(), mGunEntity.getGunNo(), new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The progress dialog closes on both outcomes; on an error this code
                        // leaves the user on this screen without a message.
                        ProgressManagerKit.getInstance().close();
                        startActivity(new Intent(StationDetailActivity.this, WebActivity.class).putExtra("request_data", String.valueOf(object)));
                    }

                    @Override
                    public void onError(int code) {
                        ProgressManagerKit.getInstance().close();
                    }
                });
            }
            break;
            case R.id.station_detail_oil_background: {
                // The popup is built once, from the oil list present at the first tap, and then
                // reused; later inline picks update its highlight through setItemPress.
                if (oilWindow == null) {
                    List<OilNoEntity> source = mNoView.getDataSource();
                    List<StationWindowEntity> entityList = new ArrayList<>();
                    for (OilNoEntity noEntity : source) {
                        StationWindowEntity entity = new StationWindowEntity(noEntity.getOilName());
                        entity.setChoose(noEntity.isChoose());
                        entityList.add(entity);
                    }
                    oilWindow = new StationDetailOilWindow(this);
                    oilWindow.setOilModel(true);
                    oilWindow.setDataSource(entityList);
                    oilWindow.setItemClickListener((position, object) -> {
                        oilWindow.dismiss();
                        StationWindowEntity windowEntity = (StationWindowEntity) object;
                        // A pick in the popup passes the name on to the inline oil view, which
                        // holds the actual selection.
                        mNoView.setItemPress(windowEntity.getName());
                    });
                }
                oilWindow.showPopupWindow(oilNoBackground);
            }
            break;
            case R.id.station_pay_bottom_btn: {
                // The checks run in a fixed order: details loaded, service open, within pay
                // distance, gun chosen, positive amount. The distance check shows its own alert
                // and stops here.
                if (detailEntity == null) {
                    return;
                }
                if (configEntity == null || !configEntity.isOpen()) {
                    ToastUtil.shortToast("系统正在维护中，暂未开启加油，请稍后再试！");
                    return;
                }
                if (distanceWindow()) {
                    return;
                }
                if (mGunEntity == null) {
                    ToastUtil.shortToast("请选择油枪号");
                    return;
                }
                if (getPrice() <= 0) {
                    return;
                }
                // The order combines the typed amount, the oil's discounted and pump prices, the
                // payable sum and the total saved; the coupon id and amount are added only when a
                // coupon is applied.
                StationPayEntity entity = new StationPayEntity();
                entity.setGasName(stationEntity.getGasName());
                entity.setGasId(stationEntity.getGasId());
                entity.setOilName(mNoEntity.getOilName());
                entity.setGunNo(mGunEntity.getGunNo());
                entity.setAmountGun(getPrice());
                entity.setPriceGun(mNoEntity.getPriceYfq());
                entity.setPriceUnit(mNoEntity.getPriceGun());
                // getRealPrice parses the formatted payable label, so the order carries the same
                // figure the user saw.
                entity.setRealPrice(getRealPrice());
                entity.setDiscountPrice(haveDiscount);
                if (couponEntity != null) {
                    entity.setNewCouponId(couponEntity.getId());
                    entity.setNewCouponPrice(couponEntity.getUsedAmount());
                }
                Intent intent = new Intent(this, StationCommitActivity.class);
                intent.putExtra("request_data", entity);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * 优惠券选择
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and empty results.
        if (requestCode != COMMON_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        CouponEntity coupon = (CouponEntity) data.getSerializableExtra("result_data");
        // Picking the coupon already applied changes nothing. A different coupon, or a result
        // without one, replaces the current coupon and the totals are redrawn.
        if (coupon != null && couponEntity != null) {
            if (TextUtils.equals(coupon.getId(), couponEntity.getId())) {
                return;
            }
        }
        couponEntity = coupon;
        imputed();
    }

    /**
     * 权限获取
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != COMMON_REQUEST_CODE) {
            return;
        }
        // Any status other than 0 leaves the screen in its location state and does not load
        // details.
        int status = PermissionManagerKit.getInstance().checkEnablePermission(grantResults);
        if (status == 0) {
            location();
        } else {
            transitionView.onLocation();
        }
    }

    /**
     * 获取定位
     */
    private void location() {
        // Details are fetched only after a successful fix, because loadDetail sends the
        // coordinates from that fix; a null or failed fix shows the location state.
        LocationManagerKit.getInstance().startLocation(aMapLocation -> {
            if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                transitionView.onLocation();
                return;
            }
            loadDetail();
        });
    }

    /**
     * 系统配置
     */
    private void config(boolean distanceWindow) {
        // initView calls this with false only to learn whether paying is open; loadDetail calls it
        // with true when the station has no distance limit of its own. configEntity is replaced on
        // every result, even null, because the pay button reads it directly.
        HeXinNetworkManager.getInstance().systemConfig(entity -> {
            configEntity = entity;
            if (entity == null || entity.getPayDistance() == null) {
                return;
            }
            /**
             * 需要时使用配置中的距离限制
             */
            if (!distanceWindow) {
                return;
            }
            // With the flag set, the config's pay distance becomes the limit and is checked at
            // once; a value that fails to parse leaves distance unchanged.
            try {
                distance = Integer.parseInt(entity.getPayDistance().getValue());
                distanceWindow();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    private void showStation() {
        // Self-run stations load their small logo over the network; other stations use a bundled
        // logo chosen by gas type.
        if (stationEntity.isSelf()) {
            GlideEngine.loadDefaultStation(stationEntity.getGasLogoSmall(), logoImageView);
        } else {
            logoImageView.setImageResource(HeXinNetworkManager.getInstance().getStationLogo(stationEntity.getGasType()));
        }
        nameTextView.setText(stationEntity.getGasName());
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Sends the coordinates of the fix just obtained, so the server can work out the station's
        // distance.
        double longitude = LocationManagerKit.getInstance().getLongitude();
        double latitude = LocationManagerKit.getInstance().getLatitude();
        HeXinNetworkManager.getInstance().stationDetail(stationEntity.getGasId(), longitude, latitude, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                // A response that does not map to a detail entity counts as a failure.
                detailEntity = HeXinNetworkManager.getInstance().getEntity(object, StationDetailEntity.class);
                if (detailEntity == null) {
                    transitionView.onFail();
                    return;
                }

                /**
                 * 加载信息
                 */
                if (TextUtils.isEmpty(stationEntity.getGasName())) {
                    // Opened with the gas id alone: the station comes with the detail.
                    stationEntity = detailEntity.getInfo();
                    showStation();
                }
                // Distance and address come from stationEntity, which was just replaced by the
                // detail's info if the screen was opened with the id alone.
                addressTextView.setText(String.format(getString(R.string.station_detail_distance), DecimalUtils.decimalFormat(stationEntity.getDistance()), stationEntity.getGasAddress()));

                // czb stations use a different time template; both templates get the start and end
                // times joined by a dash.
                timeTextView.setText(String.format(detailEntity.isCzb() ? getString(R.string.station_detail_time_czb) : getString(R.string.station_detail_time), detailEntity.getInfo().getStartTime() + "-" + detailEntity.getInfo().getEndTime()));

                if (detailEntity.getGun() != null && detailEntity.getGun().size() > 0) {
                    // Only the first gun entry's oil price list is shown; a station without one
                    // lists no oil.
                    OilGunEntity gunEntity = detailEntity.getGun().get(0);
                    mNoView.setDataSource(gunEntity.getOilPriceList());
                }

                /**
                 * czb 油站只展示基本信息
                 */
                if (detailEntity.isCzb()) {
                    // For czb stations, amount entry, discounts and payment are hidden, leaving
                    // only the next button.
                    inputBackground.setVisibility(View.GONE);
                    discountBackground.setVisibility(View.GONE);
                    payBackground.setVisibility(View.GONE);
                    nextBackground.setVisibility(View.VISIBLE);
                }

                /**
                 * 服务器下发距离
                 */
                if (detailEntity.getInfo().getPayDistance() > 0) {
                    // A positive limit set on the station is checked at once. Otherwise
                    // config(true) fetches the system limit and checks it when it arrives, so the
                    // alert can appear right after loading.
                    distance = detailEntity.getInfo().getPayDistance();
                    distanceWindow();
                } else {
                    config(true);
                }

                /**
                 * 加载完成
                */
                transitionView.onSuccess();
            }

            @Override
            public void onError(int code) {
                // A network error shows the failure state; this code makes no retry.
                transitionView.onFail();
            }
        });
    }

    /**
     * 优惠券规则
     */
    private void couponRule() {
        // Only threshold coupons (type 1) can be dropped here. If the typed amount, before the oil
        // discount, is below the coupon's minimum, for example 150 against 200, the coupon is
        // removed and imputed ignores it.
        double price = getPrice();
        if (couponEntity == null) {
            return;
        }
        if (couponEntity.getType() != 1) {
            return;
        }
        if (price >= couponEntity.getWithAmount()) {
            return;
        }
        /**
         * 不满足条件
         */
        couponEntity = null;
    }

    /**
     * 优惠券校验
     */
    private void checkCoupon() {
        // Coupons are fetched only when the check for type 1 says they are usable; errors are
        // ignored and couponEntityList stays null.
        CouponManagerKit.getInstance().checkCoupons(1, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                CouponsCheckEntity entity = (CouponsCheckEntity) object;
                if (entity == null) {
                    return;
                }
                if (entity.isUse()) {
                    loadCoupons();
                }
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /**
     * 优惠券加载
     */
    private void loadCoupons() {
        CouponManagerKit.getInstance().couponList(1, 1, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                // The list is stored without a redraw; the coupon count appears the next time
                // imputed runs.
                couponEntityList = (List<CouponEntity>) object;
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /**
     * 判断距离
     */
    private boolean distanceWindow() {
        // Returns true only when it has shown the alert, which makes the pay button stop. No
        // limit, no details yet or a czb station all count as within range.
        if (distance <= 0) {
            return false;
        }
        if (detailEntity == null) {
            return false;
        }
        if (detailEntity.isCzb()) {
            return false;
        }
        // The detail's distance is multiplied by 1000 before the comparison: 1.5 gives 1500, which
        // against a limit of 1000 shows the alert. A distance equal to the limit also shows it.
        double dis = detailEntity.getInfo().getDistance() * 1000;
        if (dis < distance) {
            return false;
        }

        /**
         * 弹出框
         */
        CommonAlertBuild.onCreate(this)
                .title("")
                .explain(getString(R.string.station_alert_distance))
                .explainColor(R.color.text_black)
                .explainSize(R.dimen.text_16)
                .explainGravity(Gravity.CENTER)
                .leftText(getString(R.string.station_alert_distance_cancel))
                .rightText(getString(R.string.station_alert_distance_confirm))
                .listener(isRight -> {
                    // Only the confirm side opens navigation to the station; cancel just closes
                    // the alert.
                    if (!isRight) {
                        return;
                    }
                    if (stationEntity == null) {
                        return;
                    }
                    LocationManagerKit.getInstance().showNavigationWindow(this, stationEntity.getGasAddressLongitude(), stationEntity.getGasAddressLatitude(), stationEntity.getGasAddress());
                }).show();
        return true;
    }

    /**
     * 获取价格
     */
    private double getPrice() {
        // Returns 0 for an empty or unparseable field, and callers treat 0 as no amount.
        double price = 0;
        try {
            String string = editText.getText().toString();
            if (TextUtils.isEmpty(string)) {
                return price;
            }
            price = Double.parseDouble(string);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return price;
    }

    /**
     * 获取实付价格
     */
    private double getRealPrice() {
        // Works like getPrice but reads the payable label written by imputed; an unparseable label
        // gives 0.
        double price = 0;
        try {
            String string = payPriceTextView.getText().toString();
            if (TextUtils.isEmpty(string)) {
                return price;
            }
            price = Double.parseDouble(string);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return price;
    }

    /**
     * 计算钱
     */
    private void imputed() {
        double price = getPrice();
        double number = getDiscount();
        // The oil discount is the typed amount minus its discounted cost. For 200 at pump price 8
        // and discounted price 7.2, the cost is 180, so 20 is saved.
        haveDiscount = price - number;
        privilegeTextView.setText(String.format(getString(R.string.station_detail_discount_privilege), DecimalUtils.decimalFormat(haveDiscount)));
        // The label turns red only when something was saved.
        privilegeTextView.setTextColor(getResources().getColor(haveDiscount > 0 ? R.color.text_red : R.color.text_normal));

        // An applied coupon comes off the discounted cost. A type 3 coupon with discount 0.9 on
        // 180 takes off 18, leaving 162 to pay and 38 saved in total; other types take off their
        // used amount.
        if (couponEntity != null) {
            double couponPrice = getCoupon(number);
            number -= couponPrice;
            haveDiscount += couponPrice;
            couponTextView.setText(String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(couponPrice)));
        } else {
            // With no coupon applied, the label shows how many coupons fit the discounted cost
            // instead.
            getCouponCount(number);
        }
        payPriceTextView.setText(DecimalUtils.decimalFormat(number));
        haveDiscountTextView.setText(String.format(getString(R.string.station_coupons_commit_mitigate), DecimalUtils.decimalFormat(haveDiscount)));
    }

    /**
     * 折扣
     */
    public double getDiscount() {
        // Before an oil is chosen there is no discounted price, so the amount stays as typed.
        if (mNoEntity == null) {
            return getPrice();
        }
        // Multiplies the amount by the discounted price over the pump price, giving what the same
        // fuel costs after the oil discount.
        double price = getPrice();
        double number = mNoEntity.getPriceYfq();
        return price / mNoEntity.getPriceGun() * number;
    }

    /**
     * 优惠券折扣
     */
    private double getCoupon(double price) {
        if (couponEntity == null) {
            return 0;
        }
        // For type 3, the price is multiplied by the discount rate and the coupon is worth the
        // difference. Other types subtract the used amount, so they are worth that amount whatever
        // the price.
        double value = couponEntity.getType() == 3 ? couponEntity.getDiscount() * price : price - couponEntity.getUsedAmount();
        return price - value;
    }

    /**
     * 优惠券数量
     */
    private void getCouponCount(double price) {
        // With no coupon list, the entry is disabled and shows the empty text.
        if (couponEntityList == null || couponEntityList.size() == 0) {
            couponTextView.setEnabled(false);
            couponTextView.setText(getString(R.string.station_detail_empty));
            return;
        }
        int count = 0;
        // A type 1 coupon counts only when the price meets its minimum, and every other type
        // counts. With minimums of 100 and 300 plus one type 3 coupon, a price of 180 gives 2.
        for (CouponEntity entity : couponEntityList) {
            if (entity.getType() == 1) {
                if (price >= entity.getWithAmount()) {
                    count++;
                }
            } else {
                count++;
            }
        }
        if (count > 0) {
            couponTextView.setEnabled(true);
            couponTextView.setText(String.format(getString(R.string.station_detail_coupon_num), count));
        } else {
            couponTextView.setEnabled(false);
            couponTextView.setText(getString(R.string.station_detail_empty));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.station_detail_activity;
    }
}
