/*
 * One row of the earnings detail: when it happened, the amount spent and the amount earned.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：收益详情条目</p>
 */
public class EarningsDetailItemEntity implements Serializable {

    /**
     * Kept as a string with no parsing or format check here, so whatever text was set is exactly
     * what the getter returns.
     */
    private String createdAt;//时间
    private double price;//消费
    private double incomeBalance;//收益

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getIncomeBalance() {
        return incomeBalance;
    }

    public void setIncomeBalance(double incomeBalance) {
        this.incomeBalance = incomeBalance;
    }

    @Override
    public String toString() {
        return "EarningsDetailItemEntity{" +
                "createdAt='" + createdAt + '\'' +
                ", price=" + price +
                ", incomeBalance=" + incomeBalance +
                '}';
    }
}
