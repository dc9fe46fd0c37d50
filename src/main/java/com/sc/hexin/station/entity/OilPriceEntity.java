/*
 * A serializable amount entry with an id, a price, a discount and a selection flag. Its natural
 * ordering compares the price alone, so sorting a list of these by natural order puts the smallest
 * amount first.
 */
package com.sc.hexin.station.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 面额 (电子券面额或加油金额)
 * Sorted by price, lowest first.
 */
public class OilPriceEntity implements Serializable, Comparable<OilPriceEntity> {

    /**
     * 主键id
     */
    private String id;
    /**
     * 面额
     */
    private double price;
    /**
     * 折扣
     */
    private double discount;
    /**
     * 是否选择
     */
    private boolean choose;

    /**
     * Only the price is set here; id stays null, discount 0 and choose false until their setters
     * run.
     */
    public OilPriceEntity(final double price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(final double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(final double discount) {
        this.discount = discount;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(final boolean choose) {
        this.choose = choose;
    }

    @Override
    public int compareTo(@NonNull final OilPriceEntity o) {
        // Example: 50.0 against 100.0 gives -1. Two equal prices with different discounts compare
        // as 0, so the discount never affects the order.
        return Double.compare(price, o.price);
    }

    @Override
    public String toString() {
        return "OilPriceEntity{" +
                "id='" + id + '\'' +
                ", price=" + price +
                ", discount=" + discount +
                ", choose=" + choose +
                '}';
    }
}
