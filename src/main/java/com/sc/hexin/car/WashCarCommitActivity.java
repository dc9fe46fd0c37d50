/*
 * Shows a chosen wash-car package with its price, applies an optional coupon, and submits an order
 * that leads on to the payment screen. initView reads the package and the price table from the
 * launch data, fills the labels, computes the price through initDiscount, then asks the coupon
 * service whether coupons apply. If they do, loadCoupons fetches the list and reruns initDiscount
 * so the coupon row can show a count. The coupon row opens a chooser whose result replaces
 * couponEntity and recomputes the price, and the submit button sends payPrice with the package
 * price and the coupon to the server.
 */
package com.sc.hexin.car;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarPacketEntity;
import com.sc.hexin.car.entity.WashCarPayEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.coupon.CouponChooseActivity;
import com.sc.hexin.coupon.CouponManagerKit;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.entity.CouponsCheckEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;

import java.util.List;

public class WashCarCommitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the price table; the package itself arrives through the default getData().
     */
    public static final String WASH_CAR_COMMIT_PRICE = "commit_price";

    private TextView nameTextView;
    private TextView numTextView;
    private TextView originalTextView;
    private TextView discountTextView;
    private TextView priceTextView;
    private TextView haveDiscountTextView;
    private TextView nextButton;

    private WashCarPacketEntity mPacketEntity;
    private WashCarPriceEntity mPriceEntity;
    /**
     * Amount the user pays, set only by initDiscount and floored at 0.01 there.
     */
    private double payPrice;

    private CouponEntity couponEntity;
    /**
     * Coupons available for car washes; it stays null until loadCoupons succeeds, and getCount
     * treats null as no coupons.
     */
    private List<CouponEntity> entityList;

    @Override
    protected int getLayoutId() {
        return R.layout.wash_car_commit_activity;
    }

    @Override
    protected void initView() {
        nameTextView = findViewById(R.id.wash_car_commit_name);
        numTextView = findViewById(R.id.wash_car_commit_num);
        originalTextView = findViewById(R.id.wash_car_commit_original_price);
        discountTextView = findViewById(R.id.wash_car_commit_discount);
        priceTextView = findViewById(R.id.station_pay_bottom_actual_price);
        haveDiscountTextView = findViewById(R.id.station_pay_bottom_have_discount);
        nextButton = findViewById(R.id.station_pay_bottom_btn);

        nextButton.setOnClickListener(this);
        discountTextView.setOnClickListener(this);

        mPacketEntity = (WashCarPacketEntity) getData();
        mPriceEntity = (WashCarPriceEntity) getData(WASH_CAR_COMMIT_PRICE);
        // Without both entities nothing is filled in and the coupon check never starts; onClick
        // repeats this check before submitting.
        if (mPacketEntity == null || mPriceEntity == null) {return;}
        nameTextView.setText(mPacketEntity.getCarType());
        numTextView.setText(String.format(getString(R.string.wash_car_commit_num_s), mPacketEntity.getPackageNum()));
        originalTextView.setText(String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(getPacketPrice(mPacketEntity))));
        // This first run happens before any coupons are loaded, so the coupon row starts out empty
        // and disabled; loadCoupons runs it again later.
        initDiscount();
        checkCoupon();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.station_pay_bottom_btn) {
            if (mPacketEntity == null || mPriceEntity == null) {return;}
            // The button stays disabled until one of the callbacks runs, so repeated taps cannot
            // send duplicate orders.
            nextButton.setEnabled(false);
            ProgressManagerKit.getInstance().start(this);
            // payPrice is the price initDiscount shows.
            // With no coupon, the coupon id goes as null and the used amount as 0.
            HeXinNetworkManager.getInstance().washCarCreate(mPacketEntity.getPackageId(), payPrice, getPacketPrice(mPacketEntity), mPriceEntity.getId(), couponEntity == null ? null : couponEntity.getId(), couponEntity == null ? 0 : couponEntity.getUsedAmount(),
                    new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            ProgressManagerKit.getInstance().close();
                            nextButton.setEnabled(true);
                            WashCarPayEntity mEntity = HeXinNetworkManager.getInstance().getEntity(data, WashCarPayEntity.class);
                            // If the response cannot be parsed, the user stays on this screen and
                            // the button is enabled again.
                            if (mEntity == null) {return;}
                            Intent intent = new Intent(WashCarCommitActivity.this, WashCarPayActivity.class);
                            intent.putExtra("request_data", mEntity);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(int code) {
                            ProgressManagerKit.getInstance().close();
                            nextButton.setEnabled(true);
                        }
                    });
        } else if (v.getId() == R.id.wash_car_commit_discount) {
            Intent intent = new Intent(this, CouponChooseActivity.class);
            // The chooser gets the undiscounted package price, type 2 (the same type that
            // checkCoupons and couponList use) and the currently selected coupon.
            intent.putExtra("coupon_choose_price", getPacketPrice(mPacketEntity));
            intent.putExtra("coupon_choose_type", 2);
            intent.putExtra("request_data", couponEntity);
            // COMMON_REQUEST_CODE must match the check in onActivityResult.
            startActivityForResult(intent, COMMON_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMON_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // A result without this extra sets couponEntity to null, which clears the discount
                // when the price is recomputed.
                couponEntity = (CouponEntity) data.getSerializableExtra("result_data");
                initDiscount();
            }
        }
    }

    /**
     * A type 3 coupon is a rate: a price of 100 with discount 0.8 gives 100 - 80 = 20 off. Any
     * other type is a fixed sum: a used amount of 15 gives 100 - (100 - 15) = 15 off.
     */
    private void initDiscount() {
        double discount = 0;
        double packetPrice = getPacketPrice(mPacketEntity);
        if (couponEntity != null) {
            discount = packetPrice - (couponEntity.getType() == 3 ? packetPrice * couponEntity.getDiscount() : packetPrice - couponEntity.getUsedAmount());
        }
        if (discount > 0) {
            discountTextView.setText(String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(discount)));
            discountTextView.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            // With no discount, the row shows how many coupons could be used instead, and getCount
            // enables or disables it.
            getCount();
        }
        payPrice = packetPrice - discount;
        // A discount equal to or above the price would leave 0 or less, so the price is floored at
        // 0.01, while the "have" label still shows the full discount.
        payPrice = payPrice <= 0 ? 0.01 : payPrice;
        priceTextView.setText(DecimalUtils.decimalFormat(payPrice));
        haveDiscountTextView.setText(String.format(getString(R.string.wash_car_commit_have), DecimalUtils.decimalFormat(discount)));
    }

    /**
     * Picks the price by package count (1, 3, 6 or 12) and car type: types containing 小车 use the
     * plain getters, all others the Big ones. Any other count, a null package or a missing price
     * table yields 0.
     */
    public double getPacketPrice(WashCarPacketEntity packetEntity) {
        if (mPriceEntity == null || packetEntity == null || packetEntity.getPackageNum() == 0) {return 0;}
        switch (packetEntity.getPackageNum()) {
            case 1:
                return packetEntity.getCarType().contains("小车") ? mPriceEntity.getOneTimePrice() : mPriceEntity.getOneBigTimePrice();
            case 3:
                return packetEntity.getCarType().contains("小车") ? mPriceEntity.getThreeTimePrice() : mPriceEntity.getThreeBigTimePrice();
            case 6:
                return packetEntity.getCarType().contains("小车") ? mPriceEntity.getSixTimePrice() : mPriceEntity.getSixBigTimePrice();
            case 12:
                return packetEntity.getCarType().contains("小车") ? mPriceEntity.getTwelveTimePrice() : mPriceEntity.getTwelveBigTimePrice();
            default:
                return 0;
        }
    }

    private void checkCoupon() {
        // Failures are ignored, so the coupon row stays empty and disabled.
        CouponManagerKit.getInstance().checkCoupons(2, new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                CouponsCheckEntity checkEntity = (CouponsCheckEntity) data;
                if (checkEntity == null) {return;}
                // The coupon list is fetched only when the check reports that coupons are usable.
                if (checkEntity.isUse()) {loadCoupons();}
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    private void loadCoupons() {
        // The result replaces entityList and initDiscount reruns so getCount can count it; on
        // error entityList stays null.
        CouponManagerKit.getInstance().couponList(1, 2, new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                entityList = (List<CouponEntity>) data;
                initDiscount();
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /**
     * A type 1 coupon is skipped when the package price is below its threshold, e.g. a price of 50
     * against a withAmount of 60; every other type counts. A count of zero disables the row, so it
     * cannot open the chooser.
     */
    private void getCount() {
        if (entityList == null || entityList.size() == 0) {
            discountTextView.setText(getString(R.string.wash_car_commit_discount_empty));
            discountTextView.setEnabled(false);
            return;
        }
        int count = 0;
        double packPrice = getPacketPrice(mPacketEntity);
        for (CouponEntity entity : entityList) {
            if (entity.getType() == 1 && packPrice < entity.getWithAmount()) {continue;}
            count = count + 1;
        }
        if (count > 0) {
            discountTextView.setText(String.format(getString(R.string.wash_car_commit_discount_num), count));
            discountTextView.setEnabled(true);
        } else {
            discountTextView.setText(getString(R.string.wash_car_commit_discount_empty));
            discountTextView.setEnabled(false);
        }
    }
}
