package com.sc.hexin.car.entity;

import java.io.Serializable;

/**
 * What the wash pay screen needs: the order, the amount to pay and the order type (10).
 */
public class WashCarPayEntity implements Serializable {
    private String orderId;//订单id
    private double realPrice;//支付金额
    private int type;//订单类型

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
