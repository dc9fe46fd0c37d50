/*
 * Describes one bound bank card: a display name and display card number beside the full number,
 * background and logo strings, and the owning bank as a nested BankCardSupportEntity. Serializing
 * the card also serializes that bank, which works because BankCardSupportEntity is Serializable
 * too.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：已绑定银行卡</p>
 */
public class BankCardEntity implements Serializable {

    /**
     * Numeric id, unlike the string id of BankCardSupportEntity; it stays 0 when never set.
     */
    private int id;
    private String name;//展示名称
    private String card;//展示卡号
    private String bankCard;//完整卡号
    private String background;//背景图
    private String logo;//银行图标
    /**
     * May be null; toString then prints bank=null instead of the nested bank's fields.
     */
    private BankCardSupportEntity bank;//所属银行

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public BankCardSupportEntity getBank() {
        return bank;
    }

    public void setBank(BankCardSupportEntity bank) {
        this.bank = bank;
    }

    @Override
    public String toString() {
        return "BankCardEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", card='" + card + '\'' +
                ", bankCard='" + bankCard + '\'' +
                ", background='" + background + '\'' +
                ", logo='" + logo + '\'' +
                ", bank=" + bank +
                '}';
    }
}
