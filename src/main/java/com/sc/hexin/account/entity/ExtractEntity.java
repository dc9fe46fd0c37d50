/*
 * One withdrawal record: its status as text and colour, the receiving bank, requested amount, fee,
 * amount received, a remark and the time; toString prints every field.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：提现记录</p>
 */
public class ExtractEntity implements Serializable {

    private String statusText;//状态
    /**
     * Stored as text; this class does not parse or check it, so a value outside the #RRGGBB form
     * reaches whoever parses it unchanged.
     */
    private String statusColor;//状态颜色 #RRGGBB
    private String bankName;//到账银行
    /**
     * balance, commission and realBalance are each stored as given; nothing here computes one from
     * the others, such as 100.0 minus a 2.0 fee giving 98.0.
     */
    private double balance;//提现金额
    private double commission;//手续费
    private double realBalance;//到账金额
    private String remark;//说明
    /**
     * Kept as an unparsed string, like the other time fields in these entities.
     */
    private String createdAt;//时间

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getRealBalance() {
        return realBalance;
    }

    public void setRealBalance(double realBalance) {
        this.realBalance = realBalance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "ExtractEntity{" +
                "statusText='" + statusText + '\'' +
                ", statusColor='" + statusColor + '\'' +
                ", bankName='" + bankName + '\'' +
                ", balance=" + balance +
                ", commission=" + commission +
                ", realBalance=" + realBalance +
                ", remark='" + remark + '\'' +
                ", createdAt='" + createdAt + '\'' +
                '}';
    }
}
