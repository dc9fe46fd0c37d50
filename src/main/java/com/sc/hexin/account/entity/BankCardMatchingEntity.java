/*
 * Pairs a bank name with a card-type name for one card-number match; both strings stay null until
 * set, and toString prints them quoted.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：银行卡号匹配结果（assets/bankCard.json）</p>
 */
public class BankCardMatchingEntity implements Serializable {

    private String bank;//银行名称
    private String cardName;//卡种名称

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    @Override
    public String toString() {
        return "BankCardMatchingEntity{" +
                "bank='" + bank + '\'' +
                ", cardName='" + cardName + '\'' +
                '}';
    }
}
