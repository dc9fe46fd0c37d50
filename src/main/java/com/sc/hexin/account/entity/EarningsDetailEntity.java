/*
 * Bundles the earnings detail: total spending and total earnings as doubles plus the row list of
 * EarningsDetailItemEntity.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>说明：收益详情</p>
 */
public class EarningsDetailEntity implements Serializable {

    private double totalPrice;//消费合计
    private double totalIncome;//收益合计
    /**
     * Kept by reference and null until set; this class never recomputes totalPrice or totalIncome
     * from it, so the totals are only as current as whatever set them.
     */
    private List<EarningsDetailItemEntity> list;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public List<EarningsDetailItemEntity> getList() {
        return list;
    }

    public void setList(List<EarningsDetailItemEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "EarningsDetailEntity{" +
                "totalPrice=" + totalPrice +
                ", totalIncome=" + totalIncome +
                ", list=" + list +
                '}';
    }
}
