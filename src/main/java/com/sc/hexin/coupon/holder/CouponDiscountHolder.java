/*
 * Fills a coupon card row from a CouponEntity, styled by the adapter's modes. isOverdue picks the
 * colour set, backgrounds and status stamp. isChoose swaps the use button for a selection icon.
 * isNew decides which of the entity's two field sets is read: service name, coupon title, remarks,
 * couponUsed and couponType in new mode, otherwise name, title, rule, used and type. The price
 * area shows a discount rate or a money amount. The rule area expands and collapses through a flag
 * kept on the entity.
 */
package com.sc.hexin.coupon.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.DecimalUtils;

public class CouponDiscountHolder extends CouponBaseHolder {

    private LinearLayout bg;
    private LinearLayout ruleBackground;
    private ImageView statusImageView;
    private TextView tagTextView;
    private TextView priceTagTextView;
    private TextView priceTextView;
    private TextView tipsTextView;
    private TextView useButton;
    private TextView titleTextView;
    private TextView timeTextView;
    private TextView typeTextView;
    private ImageView ruleImageView;
    private TextView ruleTextView;
    private TextView explainTextView;
    private ImageView chooseImageView;

    public CouponDiscountHolder(View itemView) {
        super(itemView);
        bg = mContextView.findViewById(R.id.coupon_discount_bg);
        tagTextView = mContextView.findViewById(R.id.coupon_discount_tag);
        priceTagTextView = mContextView.findViewById(R.id.coupon_discount_price_tag);
        priceTextView = mContextView.findViewById(R.id.coupon_discount_price);
        tipsTextView = mContextView.findViewById(R.id.coupon_discount_tips);
        titleTextView = mContextView.findViewById(R.id.coupon_discount_title);
        timeTextView = mContextView.findViewById(R.id.coupon_discount_time);
        typeTextView = mContextView.findViewById(R.id.coupon_discount_type);
        statusImageView = mContextView.findViewById(R.id.coupon_discount_status);
        useButton = mContextView.findViewById(R.id.coupon_discount_use);
        chooseImageView = mContextView.findViewById(R.id.coupon_discount_choose);
        ruleBackground = mContextView.findViewById(R.id.coupon_discount_rule);
        ruleTextView = mContextView.findViewById(R.id.coupon_discount_rule_tv);
        ruleImageView = mContextView.findViewById(R.id.coupon_discount_rule_iv);
        explainTextView = mContextView.findViewById(R.id.coupon_discount_explain);
    }


    @Override
    public void onLayout(int position, CouponEntity entity) {
        // Every colour and background below has an overdue variant and a normal variant, chosen by
        // the adapter's overdue flag.
        tagTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.text_normal) :
                mAdapter.getContext().getResources().getColor(R.color.text_black));
        tagTextView.setBackground(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_overdue_tag_background) :
                mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_item_tag_background));
        priceTagTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_red));
        priceTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_red));
        tipsTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_normal));
        titleTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_black));
        timeTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_normal));
        typeTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_normal));
        ruleTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_normal));
        explainTextView.setTextColor(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getColor(R.color.coupon_overdue_text) :
                mAdapter.getContext().getResources().getColor(R.color.text_normal));

        // The use button shows only when the row is neither overdue nor in choose mode. The choose
        // icon shows only in choose mode when not overdue, so at most one of the two is visible.
        // The status stamp shows only for overdue rows.
        useButton.setVisibility((mAdapter.isOverdue() || mAdapter.isChoose()) ? View.GONE : View.VISIBLE);
        chooseImageView.setVisibility((mAdapter.isOverdue() || !mAdapter.isChoose()) ? View.GONE : View.VISIBLE);
        statusImageView.setVisibility(mAdapter.isOverdue() ? View.VISIBLE : View.GONE);
        bg.setBackground(mAdapter.isOverdue() ? mAdapter.getContext().getResources().getDrawable(R.drawable.coupon_discount_overdue_background) :
                mAdapter.getContext().getResources().getDrawable(R.drawable.common_item_background));

        // Used codes 1 to 5 each map to a tag string. Any other code leaves the tag text as it
        // was.
        int used = !mAdapter.isNew() ? entity.getUsed() : entity.getCouponUsed();
        if (used == 2) {
            tagTextView.setText(mContextView.getContext().getString(R.string.coupons_item_wash_car));
        } else if (used == 1) {
            tagTextView.setText(mContextView.getContext().getString(R.string.coupons_item_discount));
        } else if (used == 4) {
            tagTextView.setText(mContextView.getContext().getString(R.string.coupons_item_ticket));
        } else if (used == 5) {
            tagTextView.setText(mContextView.getContext().getString(R.string.coupons_item_self));
        } else if (used == 3) {
            tagTextView.setText(mContextView.getContext().getString(R.string.coupons_item_shop));
        }
        // This runs only for overdue rows: status 2 shows the used stamp, and any other status
        // shows the overdue stamp.
        if (statusImageView.getVisibility() == View.VISIBLE) {
            statusImageView.setImageResource(entity.getStatus() == 2 ? R.drawable.coupon_item_use : R.drawable.coupon_item_overdue);
        }

        titleTextView.setText(mAdapter.isNew() ? entity.getServiceName() : entity.getName());
        tipsTextView.setText(mAdapter.isNew() ? entity.getCouponTitle() : entity.getTitle());
        typeTextView.setText(entity.getTypeStr());

        explainTextView.setText(mAdapter.isNew()? entity.getRemarks() : entity.getRule());


        // Type 3 is shown as a rate with no price tag. Every other type is shown as a money
        // amount.
        int type = mAdapter.isNew() ? entity.getCouponType() : entity.getType();
        priceTagTextView.setVisibility(type == 3 ? View.GONE : View.VISIBLE);

        priceTagTextView.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        if (type == 3) {
            // In new mode the rate comes from dsDiscount, otherwise from discount.
            double amount = mAdapter.isNew() ? entity.getDsDiscount() : entity.getDiscount();
            // The rate times 100 is rounded, then a dot goes after the first digit. 0.85 gives
            // "8.5 折", 0.29 gives "2.9 折", 0.05 gives "0.5 折", and 1.0 gives "1.00 折".
            String price = String.valueOf(Math.round(amount * 100.0));
            if (price.length() > 1) {
                StringBuilder stringBuilder = new StringBuilder(price);
                stringBuilder = stringBuilder.insert(1, ".");
                price = stringBuilder.toString();
            } else {
                price = "0." + price;
            }
            price += " 折";

            // The span covers only the last character, 折, styled differently for overdue rows.
            SpannableString stringSpan = new SpannableString(price);
            stringSpan.setSpan(new TextAppearanceSpan(mContextView.getContext(), mAdapter.isOverdue() ? R.style.coupon_item_discount_normal : R.style.coupon_item_discount),
                    price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTextView.setText(stringSpan);
        } else {
            // In new mode the amount is couponPrice, otherwise usedAmount, formatted by
            // DecimalUtils.
            double amount = mAdapter.isNew() ? entity.getCouponPrice() : entity.getUsedAmount();
            priceTextView.setText(DecimalUtils.decimalFormat(amount));
        }

        if (mAdapter.isOverdue()) {
            // Overdue rows show the validity range: the formatted begin and end dates joined by a
            // hyphen in new mode, otherwise the entity's time text.
            timeTextView.setText(mAdapter.isNew() ? (getTime(entity.getDateBeginTime()) + "-" + getTime(entity.getDateOutTime())) : entity.getTime());
        } else {
            // Expiry is read from dateOutTime, or from expireTime when dateOutTime is empty, and
            // turned into a day count. Zero or fewer days shows the today string in red.
            long time = DateTimeUtil.getTimeIntervalDay(DateTimeUtil.stringToLong(TextUtils.isEmpty(entity.getDateOutTime()) ? entity.getExpireTime() : entity.getDateOutTime()));
            //有效日期
            if (time <= 0) {
                timeTextView.setText(mContextView.getContext().getString(R.string.coupons_item_today));
                timeTextView.setTextColor(Color.parseColor("#E6523A"));
            } else {
                // The colour is reset because a recycled row may still carry the red expiry
                // colour.
                timeTextView.setTextColor(mContextView.getContext().getResources().getColor(R.color.text_normal));
                timeTextView.setText(mAdapter.isNew() ? (getTime(entity.getDateBeginTime()) + "-" + getTime(entity.getDateOutTime())) : entity.getTime());
            }
        }
        // The expanded state lives on the entity, so it survives view recycling. A click flips it
        // and rebinds this position to redraw the arrow and explanation.
        ruleImageView.setImageResource(entity.isUnfold() ? R.drawable.coupon_item_up : R.drawable.coupon_item_down);
        explainTextView.setVisibility(entity.isUnfold() ? View.VISIBLE : View.GONE);
        ruleBackground.setOnClickListener(view -> {
            if (entity.isUnfold()) {
                entity.setUnfold(false);
            } else {
                entity.setUnfold(true);
            }
            mAdapter.notifyItemChanged(position);
        });

        // The selection icon reflects the entity's own choose flag, and is set only while the icon
        // is visible.
        if (chooseImageView.getVisibility() == View.VISIBLE) {
            chooseImageView.setImageResource(entity.isChoose() ? R.drawable.coupon_choose_press : R.drawable.coupon_choose_normal);
        }

        // The button is wired only when the adapter has a listener. It sends the row's used code,
        // couponUsed in new mode, as the action type, which CouponFragment's listener receives.
        if (mAdapter.getAdapterListener() != null) {
            useButton.setOnClickListener(view -> mAdapter.getAdapterListener().onItemClick(mAdapter.isNew()? entity.getCouponUsed() : entity.getUsed(), position, entity));
        }

    }
}
