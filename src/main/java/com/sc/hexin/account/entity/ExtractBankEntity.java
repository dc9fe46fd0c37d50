/*
 * Gathers what a withdrawal needs: the withdrawable balance and the target card, the card modelled
 * by the nested ExtractBankCardEntity with its id, short card number and bank name.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：提现银行卡与可用余额</p>
 */
public class ExtractBankEntity implements Serializable {

    private double userBalance;//可提现余额
    /**
     * Null when no card has been set; serializing this object serializes the card as well, which
     * works because the nested class is Serializable, and being static it keeps no hidden
     * reference to the outer object.
     */
    private ExtractBankCardEntity bank;

    public double getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(double userBalance) {
        this.userBalance = userBalance;
    }

    public ExtractBankCardEntity getBank() {
        return bank;
    }

    public void setBank(ExtractBankCardEntity bank) {
        this.bank = bank;
    }

    @Override
    public String toString() {
        return "ExtractBankEntity{" +
                "userBalance=" + userBalance +
                ", bank=" + bank +
                '}';
    }

    /**
     * <p>说明：提现银行卡</p>
     */
    public static class ExtractBankCardEntity implements Serializable {

        /**
         * Stays 0 when unset, so 0 cannot be told apart from a missing card id here.
         */
        private int bankCardId;
        private String bankCard;//卡号后四位
        private String bankName;//银行名称

        public int getBankCardId() {
            return bankCardId;
        }

        public void setBankCardId(int bankCardId) {
            this.bankCardId = bankCardId;
        }

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        @Override
        public String toString() {
            return "ExtractBankCardEntity{" +
                    "bankCardId=" + bankCardId +
                    ", bankCard='" + bankCard + '\'' +
                    ", bankName='" + bankName + '\'' +
                    '}';
        }
    }
}
