package com.sc.hexin.order.entity;

import java.io.Serializable;

/**
 * One order row of the order list. It is also built by hand (id, status, type, createdAt) by the
 * screens that open OrderDetailActivity, and it travels as the payload of the "order_notify" event.
 */
public class OrderEntity implements Serializable {
    private String id;//订单id
    private String orderNo;//订单号
    private int type;//订单类型 7：加油 10：洗车 11：卡券
    private int status;//状态 0：待支付 1：已完成 2：退款中 3：退款成功 4：退款失败 6：已取消
    private String title;//标题
    private double realPrice;//实付金额
    private double amountGun;//订单金额
    private String createdAt;//创建时间 yyyy-MM-dd HH:mm:ss
    private int num;//剩余洗车次数
    private int eleType;//卡券类型
    private int platform;//平台id 2 self
    private String gasLogoSmall;//加油站logo小

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getAmountGun() {
        return amountGun;
    }

    public void setAmountGun(double amountGun) {
        this.amountGun = amountGun;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getEleType() {
        return eleType;
    }

    public void setEleType(int eleType) {
        this.eleType = eleType;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getGasLogoSmall() {
        return gasLogoSmall;
    }

    public void setGasLogoSmall(String gasLogoSmall) {
        this.gasLogoSmall = gasLogoSmall;
    }

    /**
     * Platform 2 means a self station, as in StationEntity.
     */
    public boolean isSelf() {
        return platform == 2;
    }
}
