/*
 * Carries one month of earnings for the month list: a month number, two totals, a selection flag
 * and that month's per-person rows. EarningsView reads all of these to draw a month row. It hands
 * the row list to a nested person list and flips the flag on tap, so the flag is screen state kept
 * on the data object.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>说明：月收益实体</p>
 */
public class EarningsMonthEntity implements Serializable {

    private double totalIncome;
    private double totalPrice;
    private int month;
    /**
     * Set and cleared by EarningsView's tap handler; true means this month's row is expanded and
     * its person list shown.
     */
    private boolean choose;
    private List<EarningsMonthItemEntity> list;

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public List<EarningsMonthItemEntity> getList() {
        return list;
    }

    public void setList(List<EarningsMonthItemEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "EarningsMonthEntity{" +
                "totalIncome=" + totalIncome +
                ", totalPrice=" + totalPrice +
                ", month=" + month +
                ", choose=" + choose +
                ", list=" + list +
                '}';
    }
}
