/*
 * Labels the list footer 查看历史 followed by a coupon kind that depends on the adapter's type.
 */
package com.sc.hexin.coupon.holder;

import android.view.View;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.coupon.entity.CouponEntity;

public class CouponFooterHolder extends CouponBaseHolder {

    private TextView textView;

    public CouponFooterHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.coupon_footer_tv);
    }

    @Override
    public void onLayout(int position, CouponEntity item) {
        // Ticket type gives 电子券 and wash-car type gives 洗车券, the second check overriding the
        // first. Every other type keeps 优惠券.
        String name = mAdapter.getType() == CouponEntity.COUPON_TICKET? "电子券" : "优惠券";
        name = mAdapter.getType() == CouponEntity.COUPON_WASH_CAR? "洗车券" : name;

        textView.setText(String.format("查看历史%s", name));
    }

}
