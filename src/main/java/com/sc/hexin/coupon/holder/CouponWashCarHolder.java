/*
 * Binds one car-wash coupon. Views are looked up once in the constructor, and onLayout refreshes
 * them on every bind using flags from the shared adapter. isOverdue switches the backgrounds, text
 * colors, logo variant, status stamp and use button, and isNew chooses between the service name
 * and the name for the title and between built and stored date text. The logo depends on whether
 * the service name contains SUV/MPV, and the expiry line highlights coupons that end within three
 * days. Clicking use forwards COUPON_USE to the adapter listener.
 */
package com.sc.hexin.coupon.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.tool.utill.DateTimeUtil;

public class CouponWashCarHolder extends CouponBaseHolder {

    private LinearLayout leftBackground;
    private ImageView logoImageView;
    private LinearLayout rightBackground;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView useButton;
    private ImageView statusImageView;

    public CouponWashCarHolder(View itemView) {
        super(itemView);
        leftBackground = mContextView.findViewById(R.id.coupon_wash_car_left);
        logoImageView = mContextView.findViewById(R.id.coupon_wash_car_logo);
        rightBackground = mContextView.findViewById(R.id.coupon_wash_car_right);
        titleTextView = mContextView.findViewById(R.id.coupon_wash_car_title);
        timeTextView = mContextView.findViewById(R.id.coupon_wash_car_time);
        useButton = mContextView.findViewById(R.id.coupon_wash_car_use);
        statusImageView = mContextView.findViewById(R.id.coupon_wash_car_status);
    }

    @Override
    public void onLayout(int position, CouponEntity item) {
        leftBackground.setBackground(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_car_overdue_left_background) : mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_car_left_background));
        rightBackground.setBackground(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_car_overdue_right_background) : mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_car_right_background));
        titleTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) : mAdapter.getContext().getResources().getColor(R.color.text_black));
        timeTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) : mAdapter.getContext().getResources().getColor(R.color.text_normal));
        // The use button is hidden both in overdue lists and in choose mode.
        useButton.setVisibility(mAdapter.isOverdue() || mAdapter.isChoose() ? View.GONE : View.VISIBLE);
        statusImageView.setVisibility(mAdapter.isOverdue() ? View.VISIBLE : View.GONE);
        // Both branches call getServiceName even when isNew is false, so a null service name would
        // throw here in either mode. Overdue lists use the _normal drawables and active lists the
        // _press ones.
        if (mAdapter.isOverdue()) {
            logoImageView.setImageResource(item.getServiceName().contains("SUV/MPV") ? R.drawable.coupon_item_suv_normal : R.drawable.coupon_item_jc_normal);
        } else {
            logoImageView.setImageResource(item.getServiceName().contains("SUV/MPV") ? R.drawable.coupon_item_suv_press : R.drawable.coupon_item_jc_press);
        }
        // This depends on the visibility set above, so only overdue lists get a stamp: status 2
        // gives coupon_item_use and anything else gives coupon_item_overdue.
        if (statusImageView.getVisibility() == View.VISIBLE) {
            statusImageView.setImageResource(item.getStatus() == 2 ? R.drawable.coupon_item_use : R.drawable.coupon_item_overdue);
        }
        titleTextView.setText(mAdapter.isNew() ? item.getServiceName() : item.getName());
        if (mAdapter.isOverdue()) {
            timeTextView.setText(mAdapter.isNew() ? getTime(item.getDateBeginTime()) + "-" + getTime(item.getDateOutTime()) : item.getTime());
        } else {
            // The day count to the end date picks the text. 0 or less gives the today string, 1 to
            // 3 gives the about string in the highlight color, and more than 3 gives the dates in
            // the normal color. For example, 3 days still gives the about string, while 4 gives
            // the dates.
            int time = DateTimeUtil.getTimeIntervalDay(DateTimeUtil.stringToLong(item.getDateOutTime()));
            if (time <= 0) {
                timeTextView.setText(mContextView.getContext().getString(R.string.coupons_item_today));
                timeTextView.setTextColor(Color.parseColor("#E6523A"));
            } else if (time <= 3) {
                timeTextView.setTextColor(Color.parseColor("#E6523A"));
                timeTextView.setText(mContextView.getContext().getString(R.string.coupons_item_about));
            } else {
                timeTextView.setTextColor(mContextView.getContext().getResources().getColor(R.color.text_normal));
                timeTextView.setText(mAdapter.isNew() ? getTime(item.getDateBeginTime()) + "-" + getTime(item.getDateOutTime()) : item.getTime());
            }
        }
        // Without an adapter listener the button gets no handler. The lambda looks the listener up
        // again when clicked.
        if (mAdapter.getAdapterListener() == null)
            return;
        //使用
        useButton.setOnClickListener(v -> mAdapter.getAdapterListener().onItemClick(CouponEntity.COUPON_USE, position, item));
    }
}
