/*
 * Serializable holder for three counts: electronic cards, original tickets and coupons, with plain
 * getters, setters and a toString listing all three.
 */
package com.sc.hexin.self.entity;

import java.io.Serializable;

public class SelfStatisticsEntity implements Serializable {

    /**
     * 我的电子卡
     */
    private int eleCount;

    /**
     * 我的原票联
     */
    private int ticketCount;

    /**
     * 我的优惠券
     */
    private int couponCount;

    public int getEleCount() {
        return eleCount;
    }

    public void setEleCount(int eleCount) {
        this.eleCount = eleCount;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, for example SelfStatisticsEntity{eleCount=2,
        // ticketCount=0, couponCount=5}.
        return "SelfStatisticsEntity{" +
                "eleCount=" + eleCount +
                ", ticketCount=" + ticketCount +
                ", couponCount=" + couponCount +
                '}';
    }
}
