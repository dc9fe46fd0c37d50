/*
 * Base for coupon list rows. It keeps the row view and the owning CouponAdapter, whose mode flags
 * subclasses read in onLayout, so setAdapter must be called before onLayout. It also shares a date
 * formatter.
 */
package com.sc.hexin.coupon.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.coupon.adapter.CouponAdapter;
import com.sc.hexin.coupon.entity.CouponEntity;

public abstract class CouponBaseHolder extends RecyclerView.ViewHolder {

    protected View mContextView;

    protected CouponAdapter mAdapter;

    public CouponBaseHolder(View itemView) {
        super(itemView);
        mContextView = itemView;
    }

    public void setAdapter(CouponAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * @param position 当前位置
     * @param item     当前item
     */
    public abstract void onLayout(int position, CouponEntity item);

    /**
     * Null or empty input gives an empty string. Otherwise text from the first space on is dropped
     * and hyphens become dots, so yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd.
     */
    protected String getTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        String dataTime = time;
        if (dataTime.contains(" ")) {
            dataTime = dataTime.substring(0, dataTime.indexOf(" "));
        }

        dataTime = dataTime.replace("-", ".");

        return dataTime;
    }

}
