/*
 * Shows the ticket number and amount from an OrderDetailEntity passed to it, and its button opens
 * OrderDetailActivity for that order. On the first tap, an OrderEntity is built from the detail
 * entity with its type fixed at 7, and later taps reuse it.
 */
package com.sc.hexin.station;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.order.OrderDetailActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.utill.DecimalUtils;

public class StationCouponJiangsuActivity extends BaseActivity implements View.OnClickListener {

    private TextView cardTextView;
    private TextView moneyTextView;
    private TextView button;

    private OrderDetailEntity detailEntity;

    private OrderEntity orderEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.station_coupon_jiangsu_activity;
    }

    @Override
    protected void initView() {
        cardTextView = findViewById(R.id.station_coupons_jiangsu_card);
        moneyTextView = findViewById(R.id.station_coupons_jiangsu_money);
        button = findViewById(R.id.station_coupons_jiangsu_btn);
        detailEntity = (OrderDetailEntity) getData();
        // Without an entity, the texts keep their layout defaults and the button gets no listener.
        if (detailEntity == null) {
            return;
        }
        cardTextView.setText(String.format(getString(R.string.station_coupon_jiangsu_card), detailEntity.getTicketNum()));
        moneyTextView.setText(String.format(getString(R.string.station_coupon_jiangsu_money), DecimalUtils.decimalFormat(detailEntity.getAmountGun())));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_coupons_jiangsu_btn:
                if (detailEntity == null) return;
                // Only the id, status, fixed type and creation time are copied. Because it is
                // built once, later taps send the same values.
                if (orderEntity == null) {
                    orderEntity = new OrderEntity();
                    orderEntity.setId(detailEntity.getId());
                    orderEntity.setStatus(detailEntity.getStatus());
                    orderEntity.setType(7);
                    orderEntity.setCreatedAt(detailEntity.getCreatedAt());
                }
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("request_data", orderEntity);
                startActivity(intent);
                break;
        }
    }
}
