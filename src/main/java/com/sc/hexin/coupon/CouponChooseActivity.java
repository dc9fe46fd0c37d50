/*
 * Lets the user pick one coupon for a payment and returns it to the caller as an activity result.
 * initView reads the price and the used filter from the intent, and any earlier chosen coupon from
 * getData. loadData then fetches the list through CouponManagerKit and marks the coupon whose id
 * matches that earlier choice. The confirm button returns the marked coupon under result_data, or
 * an empty result when the view reports isUsable.
 */
package com.sc.hexin.coupon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sc.hexin.R;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.view.CouponView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;

import java.util.ArrayList;
import java.util.List;

public class CouponChooseActivity extends BaseActivity implements View.OnClickListener {

    public static final String COUPON_CHOOSE_PRICE = "coupon_choose_price";
    public static final String COUPON_CHOOSE_TYPE = "coupon_choose_type";

    private CouponView couponView;
    private TransitionView transitionView;

    private int mPage = 1;
    private int mType;

    private double mPrice;

    private CouponEntity mChooseEntity;

    private List<CouponEntity> dataSource = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_choose_activity;
    }

    @Override
    protected void initView() {
        couponView = findViewById(R.id.coupon_choose_item);
        transitionView = findViewById(R.id.coupon_choose_transition);
        couponView.setChoose(true);
        couponView.setDataSource(dataSource);
        findViewById(R.id.coupon_choose_button).setOnClickListener(this);
        // This is -1 when absent, and CouponManagerKit skips the minimum-spend check for any price
        // not above 0.
        mPrice = getIntent().getDoubleExtra(COUPON_CHOOSE_PRICE, -1);
        // Passed on as the used argument. The default 1 sends an empty used parameter and turns
        // off the used-status filter.
        mType = getIntent().getIntExtra(COUPON_CHOOSE_TYPE, 1);
        mChooseEntity = (CouponEntity) getData();

        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coupon_choose_button) {
            // With nothing loaded, the button does nothing and the screen stays open.
            if (dataSource.size() == 0) {
                return;
            }
            if (!couponView.isUsable()) {
                // Only the first chosen entity is returned. If none is chosen, a toast asks for a
                // selection and the screen stays open.
                CouponEntity result = null;
                for (CouponEntity entity : dataSource) {
                    if (entity.isChoose()) {
                        result = entity;
                        break;
                    }
                }
                if (result == null) {
                    ToastUtil.shortToast("请选择优惠券");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("result_data", result);
                setResult(Activity.RESULT_OK, intent);

            } else {
                setResult(Activity.RESULT_OK, new Intent());
            }
            finish();
        }
    }

    private void loadData() {
        if (mPage == -1) {
            return;
        }
        if (transitionView.isVisibility()) {
            transitionView.onLoader();
        }

        // Status is fixed at 1. Results are appended to dataSource, the list couponView already
        // holds, so notifyData is enough to redraw it.
        CouponManagerKit.getInstance().couponList(mPrice, 1, mType, new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                List<CouponEntity> result = (List<CouponEntity>) data;
                if (result == null || result.size() == 0) {
                    if (transitionView.isVisibility()) {
                        transitionView.onEmpty();
                    }
                    return;
                }
                // Matching is by id, not by reference, so the earlier choice is found among the
                // freshly parsed entities. Only the first match is marked.
                if (mChooseEntity != null) {
                    for (CouponEntity entity : result) {
                        if (TextUtils.equals(mChooseEntity.getId(), entity.getId())) {
                            entity.setChoose(true);
                            break;
                        }
                    }
                }
                dataSource.addAll(result);
                if (transitionView.isVisibility()) {
                    transitionView.onSuccess();
                }
                couponView.notifyData();
            }

            @Override
            public void onError(int code) {
                transitionView.onFail();
            }
        });
    }
}
