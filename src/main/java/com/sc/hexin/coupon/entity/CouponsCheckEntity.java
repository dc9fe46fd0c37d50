/*
 * Holds two integer usage flags for coupons, one general and one for monthly coupons. isUse()
 * turns the general flag into a boolean, and the monthly flag is exposed only as a raw int.
 */
package com.sc.hexin.coupon.entity;

import java.io.Serializable;

public class CouponsCheckEntity implements Serializable {
    private int isUse;
    private int monthIsUse;//包月

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public int getMonthIsUse() {
        return monthIsUse;
    }

    public void setMonthIsUse(int monthIsUse) {
        this.monthIsUse = monthIsUse;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean isUse() {
        return isUse == 1;
    }

    @Override
    public String toString() {
        return "CouponsCheckEntity{" +
                "isUse=" + isUse +
                ", monthIsUse=" + monthIsUse +
                '}';
    }
}
