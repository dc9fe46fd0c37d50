/*
 * Shows the price breakdown of a station payment passed in as a StationPayEntity and, when the pay
 * button is tapped, submits it as an order. initView reads the entity once and fills the headline
 * price, the bottom bar and a list of detail rows. If no entity was passed, nothing is filled and
 * the button gets no listener. commit posts the entity's fields and then opens StationPayActivity
 * with the returned entity, flagged with setSource(true).
 */
package com.sc.hexin.station;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.sc.hexin.R;
import com.sc.hexin.station.entity.StationPayDetailEntity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.station.view.StationPayDetailView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StationCommitActivity extends BaseActivity implements View.OnClickListener {

    private TextView priceTextView;

    private StationPayDetailView payDetailView;
    private TextView actualPriceTextView;
    private TextView haveDiscountTextView;
    private TextView payButton;

    /**
     * The entity the whole page is built from. It is read once in initView and reused by commit.
     */
    private StationPayEntity payEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.station_commit_activity;
    }

    @Override
    protected void initView() {
        priceTextView = findViewById(R.id.station_commit_price);
        payDetailView = findViewById(R.id.station_commit_detail);
        actualPriceTextView = findViewById(R.id.station_pay_bottom_actual_price);
        haveDiscountTextView = findViewById(R.id.station_pay_bottom_have_discount);
        payButton = findViewById(R.id.station_pay_bottom_btn);
        payEntity = (StationPayEntity) getData();
        if (payEntity == null) return;
        String discountPrice = DecimalUtils.decimalFormat(payEntity.getRealPrice());
        SpannableString sp = new SpannableString(discountPrice);
        // Styles the text from the decimal point to the end so the fraction looks different: in
        // 12.50, the .50 is styled.
        sp.setSpan(new TextAppearanceSpan(this, R.style.station_commit), discountPrice.indexOf("."), discountPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(sp);
        actualPriceTextView.setText(discountPrice);
        String haveDiscount = DecimalUtils.decimalFormat(payEntity.getDiscountPrice());
        // The bottom bar's discount line shows the total discount.
        haveDiscountTextView.setText(String.format(getString(R.string.station_coupons_commit_mitigate), haveDiscount));
        List<StationPayDetailEntity> list = new ArrayList<>();
        // The first row holds only the station name. The rest are label and value pairs, and some
        // also set label and value colours.
        list.add(new StationPayDetailEntity(payEntity.getGasName()));
        list.add(new StationPayDetailEntity(getString(R.string.station_pay_original_price), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(payEntity.getAmountGun()))));
        list.add(new StationPayDetailEntity(getString(R.string.station_pay_unit_price), String.format(getString(R.string.station_pay_unit_price_s), DecimalUtils.decimalFormat(payEntity.getPriceUnit()), payEntity.getOilName())));
        list.add(new StationPayDetailEntity(getString(R.string.station_pay_official_price), String.format(getString(R.string.station_pay_unit_price_s), DecimalUtils.decimalFormat(payEntity.getPriceGun()), payEntity.getOilName())));
        // The station privilege is the total discount minus the new-coupon part. For example, a
        // 5.00 total with a 2.00 coupon shows 3.00, so this row and the coupon row add up to the
        // total row.
        list.add(new StationPayDetailEntity(getString(R.string.station_pay_privilege), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(payEntity.getDiscountPrice() - payEntity.getNewCouponPrice())), R.color.text_black, R.color.text_red));
        list.add(new StationPayDetailEntity(getString(R.string.station_pay_discount_coupon), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(payEntity.getNewCouponPrice())), R.color.text_black, R.color.text_black));
        list.add(new StationPayDetailEntity(getString(R.string.station_pay_all_discount), String.format(getString(R.string.common_price_subtract), DecimalUtils.decimalFormat(payEntity.getDiscountPrice())), R.color.text_black, R.color.text_red));
        // The amount-due row shows at least 0.01: a real price of 0 or less is displayed as 0.01,
        // while the headline still shows the real price.
        list.add(new StationPayDetailEntity(getString(R.string.station_pay_obligation), String.format(getString(R.string.common_price), DecimalUtils.decimalFormat(payEntity.getRealPrice() <= 0.0 ? 0.01 : payEntity.getRealPrice())), R.color.text_black, R.color.text_red));
        payDetailView.setDataSource(list);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_pay_bottom_btn:
                if (payEntity == null) return;
                // The button stays disabled until the request finishes, so repeated taps cannot
                // send several orders. Both callbacks re-enable it.
                payButton.setEnabled(false);
                commit();
                break;
        }
    }

    /**
     * Shows a progress dialog, posts the order fields taken from payEntity, and closes the dialog
     * in both callbacks.
     */
    private void commit() {
        ProgressManagerKit.getInstance().start(this);
        HttpParams params = new HttpParams();
        params.put("gasId", payEntity.getGasId());
        params.put("oilName", payEntity.getOilName());
        params.put("gunNo", payEntity.getGunNo());
        params.put("amountGun", payEntity.getAmountGun());
        params.put("priceGun", payEntity.getPriceUnit());
        params.put("priceUnit", payEntity.getPriceGun());
        params.put("realPrice", payEntity.getRealPrice());
        params.put("discountPrice", payEntity.getDiscountPrice());
        params.put("newCouponId", payEntity.getNewCouponId());
        HeXinNetworkManager.getInstance().stationCommit(params, new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                ProgressManagerKit.getInstance().close();
                payButton.setEnabled(true);
                // A reply that does not parse to an entity leaves the user on this page with no
                // message.
                StationPayEntity entity = HeXinNetworkManager.getInstance().getEntity(data, StationPayEntity.class);
                if (entity == null) {
                    return;
                }
                // The flag is set on the returned entity, not on payEntity, before it goes to
                // StationPayActivity under request_data.
                entity.setSource(true);
                Intent intent = new Intent(StationCommitActivity.this, StationPayActivity.class);
                intent.putExtra("request_data", entity);
                startActivity(intent);
            }

            @Override
            public void onError(int code) {
                ProgressManagerKit.getInstance().close();
                payButton.setEnabled(true);
                ToastUtil.shortToast("订单创建失败，请稍后重试！");
            }
        });
    }
}
