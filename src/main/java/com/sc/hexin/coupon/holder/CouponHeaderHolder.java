/*
 * Binds the list header row. Its text depends on whether the adapter shows discount coupons, and
 * its check image is set only through setUsable, which onLayout never touches.
 */
package com.sc.hexin.coupon.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.coupon.entity.CouponEntity;

public class CouponHeaderHolder extends CouponBaseHolder {

    private TextView textView;
    private ImageView imageView;

    public CouponHeaderHolder(View itemView) {
        super(itemView);
        textView = mContextView.findViewById(R.id.coupon_header_tv);
        imageView = mContextView.findViewById(R.id.coupon_header_iv);
    }


    @Override
    public void onLayout(int position, CouponEntity entity) {
        textView.setText(mAdapter.getType() == CouponEntity.COUPON_DISCOUNT?  mAdapter.getContext().getString(R.string.coupons_item_header): mAdapter.getContext().getString(R.string.coupons_item_header_packet));
    }

    /**
     * True shows the pressed choose icon and false the normal one. Callers set this apart from
     * onLayout.
     */
    public void setUsable(boolean usable) {
        imageView.setImageResource(usable ? R.drawable.coupon_choose_press : R.drawable.coupon_choose_normal);
    }
}
