/*
 * Carries every value of one fuel purchase payment as a plain serializable bean: station and order
 * identifiers, gun and unit prices, litres, coupon, red packet and card deductions, and wallet
 * call states. Each setter stores its argument unchanged with no checks, and each getter returns
 * the stored field. Any totals or discounts are therefore worked out by whatever fills the object
 * and are written in as finished values. The one derived value is isCoupons, read from type, and
 * toString renders the fields as one line of text.
 */
package com.sc.hexin.station.entity;

import java.io.Serializable;

public class StationPayEntity implements Serializable {

    /**
     * All String fields start as null and all numeric fields as 0 until their setters run, so a
     * reader cannot tell an unset amount from a real zero.
     */
    private String gasId;//加油站ID
    private String orderId;//订单ID
    /**
     * Money and price values are held as double and stored exactly as passed; nothing here rounds
     * them or checks that they are non-negative.
     */
    private double amountGun; //枪总额
    private double realPrice;//支付价格
    private double discountPrice;//优惠价格
    private int platform;//平台类型
    /**
     * Read by isCoupons, which treats only the value 11 as a coupon order; the default 0 is never
     * a coupon order.
     */
    private int type;//购油类型
    private String gasName;//加油站名称
    /**
     * Its accessors are spelled geteId and seteId, with a lowercase e after get and set.
     */
    private String eId;//车辆缓存ID
    private String userId;//用户ID

    /* --------------------- 充值订单参数-------------------- */

    private String orderNo; //充值订单番号
    /**
     * Recharge-order values sit in the same object as purchase values; no field here is required,
     * so a purchase can leave them null or 0.
     */
    private String electronicName; //车牌号
    private String provinceCode; //省份缩写
    private int eleType;//车牌颜色
    private double priceGun;//枪号单价
    private double priceUnit;//单位元价格
    private double czbRealPrice; //优惠后单价
    private double dshcDiscount; //车主优惠后单价
    private double priceStation; //加油站单价
    /**
     * Not derived from amountGun or any unit price here; amount, prices and litres are all stored
     * independently of each other.
     */
    private double litre;//升数

    /* -----------------------有劵支付参数-------------------- */
    private double newCouponPrice;//优惠券金额
    private double redPacketMoney;//红包金额
    private double cardDeductionMoney;//次卡可抵扣金额
    /**
     * Stored as given; this class does not add newCouponPrice, redPacketMoney and
     * cardDeductionMoney to produce it, and nothing here keeps it consistent with them.
     */
    private double newDiscountMoney;//所有优惠总金额
    private int discountType;//优惠类型
    //////分期优惠
    private int isProrate;//是否使用分期
    /**
     * Coupon, red packet and activity IDs are plain strings; no link to the matching amount fields
     * is checked here.
     */
    private String redPacketId; //红包ID
    private String newCouponId; //优惠劵ID
    private String newActivityId; //活动ID

    private String oilName; //油品名称
    private String gunNo; //枪号
    /**
     * Both wallet status fields and paymentMode are plain ints whose values are not checked here;
     * they default to 0.
     */
    private int wechatStatus;//微信支付状态
    private int aliPayStatus;//支付宝调取状态
    private int paymentMode;//支付方式
    /**
     * The only boolean field, read through isSource; it stays false until setSource(true) is
     * called.
     */
    private boolean source;

    /**
     * 购油类型为 11 时视为用券订单
     */
    public boolean isCoupons() {
        // Example: after setType(11) this returns true; after setType(10), or with no setType call
        // at all, it returns false.
        return type == 11;
    }

    public String getGasId() {
        return gasId;
    }

    public void setGasId(String gasId) {
        this.gasId = gasId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getAmountGun() {
        return amountGun;
    }

    public void setAmountGun(double amountGun) {
        this.amountGun = amountGun;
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

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGasName() {
        return gasName;
    }

    public void setGasName(String gasName) {
        this.gasName = gasName;
    }

    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getElectronicName() {
        return electronicName;
    }

    public void setElectronicName(String electronicName) {
        this.electronicName = electronicName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public int getEleType() {
        return eleType;
    }

    public void setEleType(int eleType) {
        this.eleType = eleType;
    }

    public double getPriceGun() {
        return priceGun;
    }

    public void setPriceGun(double priceGun) {
        this.priceGun = priceGun;
    }

    public double getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(double priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getCzbRealPrice() {
        return czbRealPrice;
    }

    public void setCzbRealPrice(double czbRealPrice) {
        this.czbRealPrice = czbRealPrice;
    }

    public double getDshcDiscount() {
        return dshcDiscount;
    }

    public void setDshcDiscount(double dshcDiscount) {
        this.dshcDiscount = dshcDiscount;
    }

    public double getPriceStation() {
        return priceStation;
    }

    public void setPriceStation(double priceStation) {
        this.priceStation = priceStation;
    }

    public double getLitre() {
        return litre;
    }

    public void setLitre(double litre) {
        this.litre = litre;
    }

    public double getNewCouponPrice() {
        return newCouponPrice;
    }

    public void setNewCouponPrice(double newCouponPrice) {
        this.newCouponPrice = newCouponPrice;
    }

    public double getRedPacketMoney() {
        return redPacketMoney;
    }

    public void setRedPacketMoney(double redPacketMoney) {
        this.redPacketMoney = redPacketMoney;
    }

    public double getCardDeductionMoney() {
        return cardDeductionMoney;
    }

    public void setCardDeductionMoney(double cardDeductionMoney) {
        this.cardDeductionMoney = cardDeductionMoney;
    }

    public double getNewDiscountMoney() {
        return newDiscountMoney;
    }

    public void setNewDiscountMoney(double newDiscountMoney) {
        this.newDiscountMoney = newDiscountMoney;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getNewCouponId() {
        return newCouponId;
    }

    public void setNewCouponId(String newCouponId) {
        this.newCouponId = newCouponId;
    }

    public String getNewActivityId() {
        return newActivityId;
    }

    public void setNewActivityId(String newActivityId) {
        this.newActivityId = newActivityId;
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

    public int getIsProrate() {
        return isProrate;
    }

    public void setIsProrate(int isProrate) {
        this.isProrate = isProrate;
    }

    public int getWechatStatus() {
        return wechatStatus;
    }

    public void setWechatStatus(int wechatStatus) {
        this.wechatStatus = wechatStatus;
    }

    public int getAliPayStatus() {
        return aliPayStatus;
    }

    public void setAliPayStatus(int aliPayStatus) {
        this.aliPayStatus = aliPayStatus;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public boolean isSource() {
        return source;
    }

    public void setSource(boolean source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation: String fields are wrapped in single quotes and a
        // null one prints as 'null', while numbers use their default form, so an amountGun of 100
        // prints as amountGun=100.0.
        return "StationPayEntity{" +
                "gasId='" + gasId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", amountGun=" + amountGun +
                ", realPrice=" + realPrice +
                ", discountPrice=" + discountPrice +
                ", platform=" + platform +
                ", type=" + type +
                ", gasName='" + gasName + '\'' +
                ", eId='" + eId + '\'' +
                ", userId='" + userId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", electronicName='" + electronicName + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", eleType=" + eleType +
                ", priceGun=" + priceGun +
                ", priceUnit=" + priceUnit +
                ", czbRealPrice=" + czbRealPrice +
                ", dshcDiscount=" + dshcDiscount +
                ", priceStation=" + priceStation +
                ", litre=" + litre +
                ", newCouponPrice=" + newCouponPrice +
                ", redPacketMoney=" + redPacketMoney +
                ", cardDeductionMoney=" + cardDeductionMoney +
                ", newDiscountMoney=" + newDiscountMoney +
                ", discountType=" + discountType +
                ", redPacketId='" + redPacketId + '\'' +
                ", newCouponId='" + newCouponId + '\'' +
                ", newActivityId='" + newActivityId + '\'' +
                ", oilName='" + oilName + '\'' +
                ", gunNo='" + gunNo + '\'' +
                ", isProrate=" + isProrate +
                ", wechatStatus=" + wechatStatus +
                ", aliPayStatus=" + aliPayStatus +
                ", paymentMode=" + paymentMode +
                '}';
    }
}
