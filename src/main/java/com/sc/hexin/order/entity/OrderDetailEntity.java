/*
 * Holds one order's detail for oil, wash and coupon orders; each kind fills its own fields, such
 * as gunNo and oilName, packageNum and amountPrice, or amount and ticketNum, and the rest stay
 * null or 0. Besides getters and setters it offers add for building the ticket list, and three
 * derived checks: isTyb on platform, isNew on eleType, and getDiscountTypeStr, which turns
 * discountType into a string resource.
 */
package com.sc.hexin.order.entity;

import android.content.Context;

import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarCouponsEntity;
import com.sc.hexin.tool.HeXinContents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one order, read from the oil ("info" object), wash or coupon detail response. Wash
 * orders carry their tickets in "list"; the other screens append a single ticket with add().
 */
public class OrderDetailEntity implements Serializable {
    /**
     * A string id, as in OrderEntity, so the two can be matched without conversion.
     */
    private String id;//订单id
    private String orderNo;//订单号
    private int status;//订单状态（卡券订单为券的状态）
    private int orderStatus;//卡券订单的订单状态
    private int outStatus;//团油券状态
    /**
     * Compared against HeXinContents.STATION_TYB in isTyb; an unset platform reads 0.
     */
    private int platform;//平台类型 5：团油 6：江苏中石化
    /**
     * Read by isNew, which treats only 3 and 4 as true.
     */
    private int eleType;//卡券类型 3：四川 4：广西
    private int discountType;//优惠类型 1：立减 2：折扣
    private String gasName;//加油站名称
    private String areaName;//地区名称
    private String name;//卡券名称
    private String oilName;//油品名称
    private String gunNo;//枪号
    private String carType;//车型
    /**
     * An int count that stays 0 unless set, as on responses that lack it.
     */
    private int packageNum;//洗车次数
    /**
     * amountGun, amountPrice, amount, realPrice, discountPrice and newCouponPrice are stored as
     * sent; nothing here derives realPrice from the others, so a change to one amount does not
     * update the rest.
     */
    private double amountGun;//订单金额
    private double amountPrice;//洗车套餐金额
    private double amount;//卡券面额
    private double realPrice;//实付金额
    private double discountPrice;//优惠金额
    private double newCouponPrice;//优惠券金额
    private String ticketNum;//券码
    /**
     * Dates and times in this class are unparsed strings, returned exactly as set.
     */
    private String effectiveDate;//生效日期
    private String expiredDate;//失效日期
    private String remarks;//使用说明
    private String createdAt;//创建时间
    private String paymentAt;//支付时间
    /**
     * Null until setList or add; getList can return null, so callers must check before iterating.
     */
    private List<WashCarCouponsEntity> list;//洗车券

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOutStatus() {
        return outStatus;
    }

    public void setOutStatus(int outStatus) {
        this.outStatus = outStatus;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getEleType() {
        return eleType;
    }

    public void setEleType(int eleType) {
        this.eleType = eleType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getGasName() {
        return gasName;
    }

    public void setGasName(String gasName) {
        this.gasName = gasName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOilName() {
        return oilName;
    }

    public void setOilName(String oilName) {
        this.oilName = oilName;
    }

    public String getGunNo() {
        return gunNo;
    }

    public void setGunNo(String gunNo) {
        this.gunNo = gunNo;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public double getAmountGun() {
        return amountGun;
    }

    public void setAmountGun(double amountGun) {
        this.amountGun = amountGun;
    }

    public double getAmountPrice() {
        return amountPrice;
    }

    public void setAmountPrice(double amountPrice) {
        this.amountPrice = amountPrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getNewCouponPrice() {
        return newCouponPrice;
    }

    public void setNewCouponPrice(double newCouponPrice) {
        this.newCouponPrice = newCouponPrice;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPaymentAt() {
        return paymentAt;
    }

    public void setPaymentAt(String paymentAt) {
        this.paymentAt = paymentAt;
    }

    public List<WashCarCouponsEntity> getList() {
        return list;
    }

    public void setList(List<WashCarCouponsEntity> list) {
        // Stores the list by reference, so a later add appends to the caller's own list; an
        // unmodifiable list makes add throw UnsupportedOperationException.
        this.list = list;
    }

    /**
     * Appends one ticket, creating the list when the response had none.
     */
    public void add(WashCarCouponsEntity entity) {
        // Creates the list lazily so screens that got no list can still add one ticket; a later
        // setList replaces whatever was added.
        if (list == null) {
            list = new ArrayList<>();
        }
        // No duplicate check: adding the same ticket twice keeps it twice.
        list.add(entity);
    }

    /**
     * Orders of the TYB platform carry a ticket.
     */
    public boolean isTyb() {
        // An unset platform of 0 gives false unless STATION_TYB is itself 0.
        return platform == HeXinContents.STATION_TYB;
    }

    /**
     * eleType 3 (Sichuan) and 4 (Guangxi) are fuel cards, shown as a card instead of a ticket.
     */
    public boolean isNew() {
        // For example eleType 3 or 4 gives true, while 0 from an unset field or any other type
        // gives false.
        return eleType == 3 || eleType == 4;
    }

    /**
     * Label for discountType: 1 gives the reduce label, 2 the rate label, anything else the
     * general one.
     */
    public String getDiscountTypeStr(Context context) {
        // For example discountType 1 picks order_discount_reduce, 2 picks order_discount_rate, and
        // an unset 0 or an unknown 5 falls to order_discount_other; context must be non-null for
        // getString.
        switch (discountType) {
            case 1:
                return context.getString(R.string.order_discount_reduce);
            case 2:
                return context.getString(R.string.order_discount_rate);
            default:
                return context.getString(R.string.order_discount_other);
        }
    }
}
