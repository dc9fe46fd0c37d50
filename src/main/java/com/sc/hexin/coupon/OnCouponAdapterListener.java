/*
 * Callback for a tap on a coupon item, passing its status, position and entity.
 */
package com.sc.hexin.coupon;

import com.sc.hexin.coupon.entity.CouponEntity;

public interface OnCouponAdapterListener {

    void onItemClick(int status, int position, CouponEntity entity);
}
