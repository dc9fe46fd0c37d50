/*
 * Serializable price table with standard-car and large-car prices for one wash and for the longer
 * plans, plus a market price and a difference amount. Only getters and setters are present, so
 * each value is whatever was set, and 0.0 if nothing was set. WashCarAdapter reads only
 * oneTimePrice, showing it on every outlet row through DecimalUtils.decimalFormat.
 */
package com.sc.hexin.car.entity;

import java.io.Serializable;

public class WashCarPriceEntity implements Serializable {
    /**
     * An int id, unlike the String ids used by the coupon and outlet records.
     */
    private int id;
    private double marketPrice;//市场价
    private double oneTimePrice;//一次
    private double threeTimePrice;//季度
    private double sixTimePrice;//半年
    private double twelveTimePrice;//年
    /**
     * Stored as given. No code here derives it from marketPrice or from the plan prices.
     */
    private double priceDifference;//差价
    /**
     * Held apart from the large-car plan prices below. No code in this class links this value to
     * them.
     */
    private double bigCarPrice;//大型车
    private double oneBigTimePrice;//一次
    private double threeBigTimePrice;//季度
    private double sixBigTimePrice;//半年
    private double twelveBigTimePrice;//年

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    /**
     * This is the one field the adapter displays. A value left unset shows as the formatted form
     * of 0.0, not as the common_zero string, which appears only when the whole entity is null.
     */
    public double getOneTimePrice() {
        return oneTimePrice;
    }

    public void setOneTimePrice(double oneTimePrice) {
        this.oneTimePrice = oneTimePrice;
    }

    public double getThreeTimePrice() {
        return threeTimePrice;
    }

    public void setThreeTimePrice(double threeTimePrice) {
        this.threeTimePrice = threeTimePrice;
    }

    public double getSixTimePrice() {
        return sixTimePrice;
    }

    public void setSixTimePrice(double sixTimePrice) {
        this.sixTimePrice = sixTimePrice;
    }

    public double getTwelveTimePrice() {
        return twelveTimePrice;
    }

    public void setTwelveTimePrice(double twelveTimePrice) {
        this.twelveTimePrice = twelveTimePrice;
    }

    public double getPriceDifference() {
        return priceDifference;
    }

    public void setPriceDifference(double priceDifference) {
        this.priceDifference = priceDifference;
    }

    public double getBigCarPrice() {
        return bigCarPrice;
    }

    public void setBigCarPrice(double bigCarPrice) {
        this.bigCarPrice = bigCarPrice;
    }

    public double getOneBigTimePrice() {
        return oneBigTimePrice;
    }

    public void setOneBigTimePrice(double oneBigTimePrice) {
        this.oneBigTimePrice = oneBigTimePrice;
    }

    public double getThreeBigTimePrice() {
        return threeBigTimePrice;
    }

    public void setThreeBigTimePrice(double threeBigTimePrice) {
        this.threeBigTimePrice = threeBigTimePrice;
    }

    public double getSixBigTimePrice() {
        return sixBigTimePrice;
    }

    public void setSixBigTimePrice(double sixBigTimePrice) {
        this.sixBigTimePrice = sixBigTimePrice;
    }

    public double getTwelveBigTimePrice() {
        return twelveBigTimePrice;
    }

    public void setTwelveBigTimePrice(double twelveBigTimePrice) {
        this.twelveBigTimePrice = twelveBigTimePrice;
    }

    /**
     * Lists all twelve fields in declaration order.
     */
    @Override
    public String toString() {
        return "WashCarPriceEntity{" +
                "id=" + id +
                ", marketPrice=" + marketPrice +
                ", oneTimePrice=" + oneTimePrice +
                ", threeTimePrice=" + threeTimePrice +
                ", sixTimePrice=" + sixTimePrice +
                ", twelveTimePrice=" + twelveTimePrice +
                ", priceDifference=" + priceDifference +
                ", bigCarPrice=" + bigCarPrice +
                ", oneBigTimePrice=" + oneBigTimePrice +
                ", threeBigTimePrice=" + threeBigTimePrice +
                ", sixBigTimePrice=" + sixBigTimePrice +
                ", twelveBigTimePrice=" + twelveBigTimePrice +
                '}';
    }
}
