/*
 * Describes one gas station: its ids, platform number, name, logos, address and coordinates,
 * opening times, price and discount figures, activity values and province code. Beyond getters and
 * setters, it derives three flags from stored fields. The platform decides isCoupons and isSelf,
 * and provinceCode decides isSiChuan. StationAdapter reads these flags to choose how a row shows
 * its logo and prices. The class is Serializable and is held inside StationDetailEntity, so any
 * added field must itself be serializable or transient.
 */
package com.sc.hexin.station.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 加油站信息
 */
public class StationEntity implements Serializable {

    /**
     * 主键id
     */
    private int id;
    /**
     * 加油站id
     */
    private String gasId;
    /**
     * 平台id 2 self
     */
    private int platform;
    /**
     * 距离
     */
    private double distance;
    /**
     * 加油站名称
     */
    private String gasName;
    /**
     * 加油站类型
     */
    private int gasType;
    /**
     * 加油站logo大
     */
    private String gasLogoBig;
    /**
     * 加油站logo小
     */
    private String gasLogoSmall;
    /**
     * 加油站地址
     */
    private String gasAddress;
    /**
     * 经度
     */
    private double gasAddressLongitude;
    /**
     * 纬度
     */
    private double gasAddressLatitude;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 加油是否显示距离
     */
    private int payDistance;
    /**
     * 预付款减免
     */
    private double reduce;
    /**
     * 折扣
     */
    private double discount;
    /**
     * 最新预付款价格
     */
    private double priceYfq;
    /**
     * 最新国标价
     */
    private double priceOfficial;
    /**
     * 活动标签
     */
    private int activityTag;
    /**
     * 活动对应的用户
     */
    private int activityPartaker;
    /**
     * 活动优惠
     */
    private int activityDiscount;
    /**
     * 省份编码
     */
    private String provinceCode;

    /**
     * Free-text remarks. This field is not included in toString.
     */
    private String remarks;

    /**
     * Stored as a raw int. This class derives no boolean from it.
     */
    private int isProrate;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getGasId() {
        return gasId;
    }

    public void setGasId(final String gasId) {
        this.gasId = gasId;
    }

    /**
     * The platform number drives isSelf (2) and isCoupons (4 or 7). Any other value makes both
     * flags false.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(final int platform) {
        this.platform = platform;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(final double distance) {
        this.distance = distance;
    }

    public String getGasName() {
        return gasName;
    }

    public void setGasName(final String gasName) {
        this.gasName = gasName;
    }

    /**
     * For stations that are not platform 2, the list row maps this number to a bundled logo.
     */
    public int getGasType() {
        return gasType;
    }

    public void setGasType(final int gasType) {
        this.gasType = gasType;
    }

    public String getGasLogoBig() {
        return gasLogoBig;
    }

    public void setGasLogoBig(final String gasLogoBig) {
        this.gasLogoBig = gasLogoBig;
    }

    /**
     * The list row uses this as the logo URL only for platform 2 stations.
     */
    public String getGasLogoSmall() {
        return gasLogoSmall;
    }

    public void setGasLogoSmall(final String gasLogoSmall) {
        this.gasLogoSmall = gasLogoSmall;
    }

    public String getGasAddress() {
        return gasAddress;
    }

    public void setGasAddress(final String gasAddress) {
        this.gasAddress = gasAddress;
    }

    /**
     * Longitude and latitude are passed directly to the navigation window, together with the
     * address.
     */
    public double getGasAddressLongitude() {
        return gasAddressLongitude;
    }

    public void setGasAddressLongitude(final double gasAddressLongitude) {
        this.gasAddressLongitude = gasAddressLongitude;
    }

    public double getGasAddressLatitude() {
        return gasAddressLatitude;
    }

    public void setGasAddressLatitude(final double gasAddressLatitude) {
        this.gasAddressLatitude = gasAddressLatitude;
    }

    public double getReduce() {
        return reduce;
    }

    public void setReduce(final double reduce) {
        this.reduce = reduce;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(final double discount) {
        this.discount = discount;
    }

    /**
     * Shown as the row's main price unless the station is a coupon station.
     */
    public double getPriceYfq() {
        return priceYfq;
    }

    public void setPriceYfq(final double priceYfq) {
        this.priceYfq = priceYfq;
    }

    public double getPriceOfficial() {
        return priceOfficial;
    }

    public void setPriceOfficial(final double priceOfficial) {
        this.priceOfficial = priceOfficial;
    }

    public int getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(final int activityTag) {
        this.activityTag = activityTag;
    }

    public int getActivityPartaker() {
        return activityPartaker;
    }

    public void setActivityPartaker(final int activityPartaker) {
        this.activityPartaker = activityPartaker;
    }

    public int getActivityDiscount() {
        return activityDiscount;
    }

    public void setActivityDiscount(final int activityDiscount) {
        this.activityDiscount = activityDiscount;
    }

    /**
     * Read by isSiChuan. A null or empty code counts as no match.
     */
    public String getProvinceCode() {
        return provinceCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPayDistance() {
        return payDistance;
    }

    public void setPayDistance(int payDistance) {
        this.payDistance = payDistance;
    }

    public int getIsProrate() {
        return isProrate;
    }

    public void setIsProrate(int isProrate) {
        this.isProrate = isProrate;
    }

    public void setProvinceCode(final String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * 是否是优惠券活动
     *
     * @return 是否是优惠券活动
     */
    public boolean isCoupons() {
        // True only for platform 4 or 7. The list row then hides its price block.
        return platform == 4 || platform == 7;
    }

    /**
     * 是否是四川
     *
     * @return 是否是四川
     */
    public boolean isSiChuan() {
        // The emptiness test also covers null, so a missing code returns false. Otherwise it is an
        // exact string match against "510000", so for example "510100" gives false.
        return !(TextUtils.isEmpty(provinceCode)) && TextUtils.equals(provinceCode, "510000");
    }
    /**
     * True only for platform 2. These stations load their logo from gasLogoSmall.
     */
    public boolean isSelf() {
        return platform == 2;
    }

    /**
     * Omits startTime, endTime, payDistance, provinceCode, remarks and isProrate, so logged output
     * does not show them.
     */
    @Override
    public String toString() {
        return "StationEntity{" +
                "id=" + id +
                ", gasId='" + gasId + '\'' +
                ", platform=" + platform +
                ", distance=" + distance +
                ", gasName='" + gasName + '\'' +
                ", gasType=" + gasType +
                ", gasLogoBig='" + gasLogoBig + '\'' +
                ", gasLogoSmall='" + gasLogoSmall + '\'' +
                ", gasAddress='" + gasAddress + '\'' +
                ", gasAddressLongitude=" + gasAddressLongitude +
                ", gasAddressLatitude=" + gasAddressLatitude +
                ", reduce=" + reduce +
                ", discount=" + discount +
                ", priceYfq=" + priceYfq +
                ", priceOfficial=" + priceOfficial +
                ", activityTag=" + activityTag +
                ", activityPartaker=" + activityPartaker +
                ", activityDiscount=" + activityDiscount +
                '}';
    }
}
