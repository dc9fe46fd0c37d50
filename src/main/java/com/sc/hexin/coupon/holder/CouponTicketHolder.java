/*
 * Binds one coupon in the ticket layout. The constructor looks up the views once, and onLayout
 * restyles and refills them on every bind, using the item and flags read from the shared adapter.
 * The adapter's isOverdue flag switches the backgrounds, text colors, status stamp and use button.
 * isNew picks which entity fields supply the type, price, title and dates, and isChoose also hides
 * the use button. The price is either a formatted amount or, for type 3 outside new mode, a
 * discount with a styled suffix. The expiry line turns more urgent as the end date nears, and the
 * use button reports clicks to the adapter's listener.
 */
package com.sc.hexin.coupon.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.DecimalUtils;

import java.math.BigDecimal;

public class CouponTicketHolder extends CouponBaseHolder {

    private LinearLayout leftBackground;
    private TextView priceTagTextView;
    private TextView priceTextView;
    private LinearLayout rightBackground;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView useButton;
    private ImageView statusImageView;

    /**
     * Looks up each child view once, so onLayout, which runs on every bind, only has to update
     * them.
     */
    public CouponTicketHolder(View itemView) {
        super(itemView);
        leftBackground = mContextView.findViewById(R.id.coupon_ticket_left);
        priceTagTextView = mContextView.findViewById(R.id.coupon_ticket_price_tag);
        priceTextView = mContextView.findViewById(R.id.coupon_ticket_price);
        rightBackground = mContextView.findViewById(R.id.coupon_ticket_right);
        titleTextView = mContextView.findViewById(R.id.coupon_ticket_title);
        timeTextView = mContextView.findViewById(R.id.coupon_ticket_time);
        useButton = mContextView.findViewById(R.id.coupon_ticket_use);
        statusImageView = mContextView.findViewById(R.id.coupon_ticket_status);
    }

    @Override
    public void onLayout(int position, CouponEntity item) {
        // Each background and color here is set in both branches of the overdue test, so a
        // recycled holder does not keep styling from a previous item.
        leftBackground.setBackground(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_ticket_overdue_left_background) : mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_ticket_left_background));
        rightBackground.setBackground(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_ticket_overdue_right_background) : mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_ticket_right_background));
        priceTagTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) : mAdapter.getContext().getResources().getColor(R.color.text_red));
        priceTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) : mAdapter.getContext().getResources().getColor(R.color.text_red));
        titleTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) : mAdapter.getContext().getResources().getColor(R.color.text_black));
        timeTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) : mAdapter.getContext().getResources().getColor(R.color.text_normal));
        // The use button shows only when the list is neither overdue nor in choose mode.
        useButton.setVisibility(mAdapter.isOverdue() || mAdapter.isChoose() ? View.GONE : View.VISIBLE);
        statusImageView.setVisibility(mAdapter.isOverdue() ? View.VISIBLE : View.GONE);
        // Reads back the visibility set just above, so a stamp is chosen only for overdue lists:
        // status 2 selects coupon_item_use and any other status coupon_item_overdue.
        if (statusImageView.getVisibility() == View.VISIBLE) {
            statusImageView.setImageResource(item.getStatus() == 2 ? R.drawable.coupon_item_use : R.drawable.coupon_item_overdue);
        }
        // New mode reads the type from getCouponType and otherwise from getType. Type 3 hides the
        // price tag in both modes, but only the old mode draws type 3 as a discount; new mode
        // always shows the formatted amount.
        int type = mAdapter.isNew() ? item.getCouponType() : item.getType();
        priceTagTextView.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        if (mAdapter.isNew()) {
            priceTextView.setText(DecimalUtils.decimalFormat(item.getAmount()));
        } else {
            if (type == 3) {
                // For example, a discount of 0.8 gives "80 折" and 0.805 gives "80.5 折": the
                // rate times 100 in decimal, without trailing zeros.
                String discount = BigDecimal.valueOf(item.getDiscount()).movePointRight(2).stripTrailingZeros().toPlainString() + " 折";
                SpannableString builder = new SpannableString(discount);
                // The span covers only the last character, the 折 suffix, and its style depends on
                // the overdue flag.
                builder.setSpan(new TextAppearanceSpan(mContextView.getContext(), mAdapter.isOverdue() ? R.style.coupon_item_discount_normal : R.style.coupon_item_discount), discount.length() - 1, discount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceTextView.setText(builder);
            } else {
                // Old-mode types other than 3 show getUsedAmount, not getAmount.
                priceTextView.setText(DecimalUtils.decimalFormat(item.getUsedAmount()));
            }
        }
        titleTextView.setText(mAdapter.isNew() ? item.getServiceName() : item.getName());
        // Overdue lists skip the countdown below. New mode joins the formatted begin and end dates
        // with a hyphen, and old mode shows the entity's own time string.
        if (mAdapter.isOverdue()) {
            timeTextView.setText(mAdapter.isNew() ? getTime(item.getDateBeginTime()) + "-" + getTime(item.getDateOutTime()) : item.getTime());
        } else {
            // Days until the end date decide the text. 0 or less shows the today string and 1 to 3
            // shows the about string, both in a fixed highlight color that overrides the color set
            // at the top. For example, 2 days gives the about string, while 5 days gives the date
            // range in the normal color.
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
        // With no adapter listener, no click handler is attached. The lambda reads the listener
        // again at click time and reports COUPON_USE with this position and item.
        if (mAdapter.getAdapterListener() == null)
            return;
        //使用
        useButton.setOnClickListener(v -> mAdapter.getAdapterListener().onItemClick(CouponEntity.COUPON_USE, position, item));
    }
}
