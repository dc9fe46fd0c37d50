/*
 * Builds the order screen for buying fuel at one station and price. It shows the list price, the
 * promotion from the price-level discount and the deduction from a chosen coupon, then submits the
 * order. initView reads the station and price entities and renders them, then asks the coupon
 * service whether coupons apply. Only if they do does it fetch the list, which reaches
 * initDiscount through the shared entityList field. Picking a coupon goes through
 * CouponChooseActivity and comes back in onActivityResult, which recomputes the totals. The pay
 * button submits the displayed actual price and opens StationPayActivity with the response.
 */
package com.sc.hexin.station;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.coupon.CouponChooseActivity;
import com.sc.hexin.coupon.CouponManagerKit;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.entity.CouponsCheckEntity;
import com.sc.hexin.station.entity.OilPriceEntity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationCouponsCommitActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameTextView;
    private TextView priceTextView;
    private TextView promotionTextView;
    private TextView discountTextView;
    private TextView actualTextView;
    private TextView haveDiscountTextView;
    private TextView payButton;
    private StationEntity mStationEntity;
    /**
     * The coupon the user picked, or null. While it is null, initDiscount shows the count of
     * available coupons instead of a deduction, and the order is sent with an empty coupon id.
     */
    private CouponEntity couponEntity;
    private OilPriceEntity mPriceEntity;
    /**
     * Coupons fetched by loadCoupons. The field stays null until that request succeeds, and
     * getCount treats null the same as an empty list.
     */
    private List<CouponEntity> entityList;

    /**
     * Intent extra key under which the caller passes the OilPriceEntity; the station itself comes
     * from getData().
     */
    public static final String COUPONS_PRICE = "coupons_price";

    @Override
    protected int getLayoutId() {
        return R.layout.station_coupons_commit_activity;
    }

    @Override
    protected void initView() {

        nameTextView = findViewById(R.id.station_coupons_commit_name);
        priceTextView = findViewById(R.id.station_coupons_commit_price);
        promotionTextView = findViewById(R.id.station_coupons_commit_promotion);
        discountTextView = findViewById(R.id.station_coupons_commit_discount);
        actualTextView = findViewById(R.id.station_pay_bottom_actual_price);
        haveDiscountTextView = findViewById(R.id.station_pay_bottom_have_discount);
        payButton = findViewById(R.id.station_pay_bottom_btn);

        mStationEntity = (StationEntity) getData();
        mPriceEntity = (OilPriceEntity) getData(COUPONS_PRICE);

        // Without both entities nothing is rendered and no click listeners are attached, so
        // onClick and initDiscount can dereference them without further checks.
        if (mStationEntity == null || mPriceEntity == null) {
            return;
        }

        nameTextView.setText(mStationEntity.getGasName());
        priceTextView.setText(String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(mPriceEntity.getPrice())));

        // initDiscount runs here before any coupon list exists, so the coupon row first shows the
        // empty text and is disabled. The loadCoupons callback reruns it and enables the row if
        // usable coupons arrive.
        initDiscount();
        discountTextView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        checkCoupon();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.station_pay_bottom_btn:

                if (mStationEntity == null || mPriceEntity == null) {
                    return;
                }

                // Disabling the button and showing progress stops repeat taps from submitting more
                // orders while one is in flight. Both callbacks undo this.
                payButton.setEnabled(false);
                ProgressManagerKit.getInstance().start(this);

                // The amount sent is read back from the actual-price text rather than recomputed,
                // so it matches what the user saw, including the 0.01 floor.
                HeXinNetworkManager.getInstance()
                        .stationCouponsCommit(mStationEntity.getGasId(), mPriceEntity.getId(), getPrice(), (couponEntity == null ? "" : couponEntity.getId()),
                                new OnCommonCallback() {
                                    @Override
                                    public void onSuccess(Object obj) {

                                        payButton.setEnabled(true);
                                        ProgressManagerKit.getInstance().close();

                                        StationPayEntity payEntity = HeXinNetworkManager.getInstance().getEntity(obj, StationPayEntity.class);

                                        // If the response cannot be turned into a
                                        // StationPayEntity, the screen stays as it is and shows no
                                        // message.
                                        if (payEntity == null) {
                                            return;
                                        }

                                        payEntity.setSource(true);
                                        Intent intent = new Intent(StationCouponsCommitActivity.this, StationPayActivity.class);
                                        intent.putExtra("request_data", payEntity);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(int code) {
                                        ProgressManagerKit.getInstance().close();
                                        payButton.setEnabled(true);
                                        ToastUtil.shortToast("下单失败，请稍后重试！");
                                    }
                                });

                break;
            case R.id.station_coupons_commit_discount:
                Intent intent = new Intent(this, CouponChooseActivity.class);
                // The chooser gets the price after the station discount, e.g. 100 × 0.9 = 90, plus
                // the current coupon so it can show as selected.
                intent.putExtra("coupon_choose_price", mPriceEntity.getPrice() * mPriceEntity.getDiscount());
                // Platform 7 maps to coupon type 6 and any other platform to 4. loadCoupons uses
                // the same mapping, so the chooser and the counted list cover the same coupons.
                intent.putExtra("coupon_choose_type", (mStationEntity.getPlatform() == 7)?6:4);
                intent.putExtra("request_data", couponEntity);
                startActivityForResult(intent, COMMON_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COMMON_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // A result without this extra sets couponEntity to null, so initDiscount falls back to
            // showing the coupon count.
            couponEntity = (CouponEntity) data.getSerializableExtra("result_data");
            initDiscount();
        }
    }

    private void checkCoupon() {

        // Errors are ignored, which leaves the coupon row in its initial empty, disabled state.
        CouponManagerKit.getInstance().checkCoupons(1, new OnCommonCallback() {
            @Override
            public void onSuccess(Object obj) {

                CouponsCheckEntity checkEntity = (CouponsCheckEntity) obj;
                if (checkEntity == null) {
                    return;
                }

                // The list is only requested when the check reports that coupons can be used.
                if (checkEntity.isUse()) {
                    loadCoupons();
                }
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    private void loadCoupons() {

        CouponManagerKit.getInstance().couponList(1, (mStationEntity.getPlatform() == 7)?6:4, new OnCommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                entityList = (List<CouponEntity>) obj;
                initDiscount();
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    private void initDiscount() {

        // The promotion is what the discount rate takes off the price, e.g. price 100 at discount
        // 0.9 gives 100 − 90 = 10.
        double preferential = mPriceEntity.getPrice() - (mPriceEntity.getPrice() * mPriceEntity.getDiscount());
        promotionTextView.setText(String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(preferential)));
        if (couponEntity != null) {
            // A type 3 coupon applies a rate to the already-discounted amount. With the numbers
            // above and a coupon discount of 0.8, the surplus of 90 yields 90 − 72 = 18, so the
            // total saving is 28 and the actual price is 72. Other types subtract a fixed used
            // amount, e.g. 5 gives a saving of 15 and a price of 85.
            if (couponEntity.getType() == 3) {
                double surplus = mPriceEntity.getPrice() - preferential;
                double money = surplus - (surplus * couponEntity.getDiscount());
                preferential = preferential + money;
                discountTextView.setText(String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(money)));
            } else {
                discountTextView.setText(String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(couponEntity.getUsedAmount())));
                preferential = preferential + couponEntity.getUsedAmount();
            }
        } else {
            getCount();
        }

        // When the saving reaches or exceeds the price, the payable amount is floored at 0.01
        // rather than zero or a negative value. The saving text still shows the full computed
        // figure.
        double actualPrice = mPriceEntity.getPrice() - preferential;
        if (actualPrice <= 0) {
            actualPrice = 0.01;
        }

        actualTextView.setText(DecimalUtils.decimalFormat(actualPrice));
        haveDiscountTextView.setText(String.format(getString(R.string.station_coupons_commit_mitigate), DecimalUtils.decimalFormat(preferential)));
    }

    /**
     * Parses the displayed actual price. An empty or unparseable text yields 0, which is then what
     * the order submits.
     */
    private double getPrice() {
        try {

            String price = actualTextView.getText().toString();
            if (TextUtils.isEmpty(price)) {
                return 0;
            }

            return Double.parseDouble(price);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Sets up the coupon row when nothing is picked. With no list or an empty list the row is
     * disabled and shows the empty text; otherwise it shows how many coupons can be used at this
     * price and is enabled only if that number is above zero.
     */
    private void getCount() {

        if (entityList == null || entityList.size() == 0) {
            discountTextView.setText(getString(R.string.station_coupons_commit_coupons_empty));
            discountTextView.setEnabled(false);
            return;
        }

        List<CouponEntity> couponEntityList = new ArrayList<>();
        double money = mPriceEntity.getPrice() * mPriceEntity.getDiscount();
        for (CouponEntity couponEntity : entityList) {
            // Type 1 coupons carry a minimum spend. One whose threshold exceeds the discounted
            // price is left out of the count, e.g. a threshold of 100 against 90. Coupons of every
            // other type are counted.
            if (couponEntity.getType() == 1 && money < couponEntity.getWithAmount()) {
                continue;
            }

            couponEntityList.add(couponEntity);
        }

        Collections.sort(couponEntityList, new UsedAmountDescending());
        if (couponEntityList.size() > 0) {
            discountTextView.setText(String.format(getString(R.string.station_coupons_commit_coupons_num), couponEntityList.size()));
            discountTextView.setEnabled(true);
        } else {
            discountTextView.setText(getString(R.string.wash_car_commit_discount_empty));
            discountTextView.setEnabled(false);
        }
    }

    // Orders coupons by used amount, largest first
    static class UsedAmountDescending implements Comparator<CouponEntity> {
        @Override
        public int compare(CouponEntity o1, CouponEntity o2) {
            // The arguments are swapped relative to natural order, so larger used amounts sort
            // first.
            return Double.compare(o2.getUsedAmount(), o1.getUsedAmount());
        }
    }

}
