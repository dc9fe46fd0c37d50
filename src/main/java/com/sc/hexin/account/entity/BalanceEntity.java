/*
 * Holds the account's balance, accumulated earnings and frozen amount as doubles with plain
 * getters and setters; an unset field reads 0.0, and toString prints all three on one line.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：账户余额</p>
 */
public class BalanceEntity implements Serializable {

    /**
     * Doubles are binary fractions, so sums can drift, for example 0.1 + 0.2 gives
     * 0.30000000000000004; round or format before showing money.
     */
    private double balance;//余额
    private double incomeBalance;//累计收益
    private double freezeBalance;//冻结金额

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getIncomeBalance() {
        return incomeBalance;
    }

    public void setIncomeBalance(double incomeBalance) {
        this.incomeBalance = incomeBalance;
    }

    public double getFreezeBalance() {
        return freezeBalance;
    }

    public void setFreezeBalance(double freezeBalance) {
        this.freezeBalance = freezeBalance;
    }

    @Override
    public String toString() {
        return "BalanceEntity{" +
                "balance=" + balance +
                ", incomeBalance=" + incomeBalance +
                ", freezeBalance=" + freezeBalance +
                '}';
    }
}
