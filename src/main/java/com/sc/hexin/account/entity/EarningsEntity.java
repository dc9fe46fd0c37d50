/*
 * Yearly earnings summary holding spending and earnings totals beside a list of
 * EarningsMonthEntity values.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>说明：年收益</p>
 */
public class EarningsEntity implements Serializable {

    private double totalPrice;//消费合计
    private double totalIncome;//收益合计
    /**
     * Null until set; the totals above are stored as given and are not summed from this list here.
     */
    private List<EarningsMonthEntity> month;//按月列表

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

    public List<EarningsMonthEntity> getMonth() {
        return month;
    }

    public void setMonth(List<EarningsMonthEntity> month) {
        this.month = month;
    }

    @Override
    public String toString() {
        return "EarningsEntity{" +
                "totalPrice=" + totalPrice +
                ", totalIncome=" + totalIncome +
                ", month=" + month +
                '}';
    }
}
