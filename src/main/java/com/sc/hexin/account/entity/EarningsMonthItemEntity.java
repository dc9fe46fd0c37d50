/*
 * One person's line in a month's earnings: who consumed, their username and avatar, what they
 * spent and what it earned, all with plain getters and setters.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：月收益人员</p>
 */
public class EarningsMonthItemEntity implements Serializable {

    private String consumer;//消费者
    /**
     * Separate from consumer; nothing in this class ties the two strings together or requires
     * either to be set.
     */
    private String username;
    private String avatar;
    private double price;//消费
    private double incomeBalance;//收益

    public String getConsumer() {
        return consumer;
    }

    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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
        // Prints every field, quoting the three strings and leaving the two amounts unquoted.
        return "EarningsMonthItemEntity{" +
                "consumer='" + consumer + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", price=" + price +
                ", incomeBalance=" + incomeBalance +
                '}';
    }
}
