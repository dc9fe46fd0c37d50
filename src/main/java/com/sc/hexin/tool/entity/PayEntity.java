/*
 * A serializable set of payment parameters whose fields map by name from JSON. The exception is
 * aPackage, which is bound to the JSON key package by Gson's SerializedName. Every field is a
 * String, timestamp included, so values are kept exactly as sent, with no numeric conversion.
 */
package com.sc.hexin.tool.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付参数。微信支付读取 appid 至 signType，支付宝只读取 data（订单字符串）
 */
public class PayEntity implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    //JSON 中名为 package，是 Java 关键字
    @SerializedName("package")
    private String aPackage;
    private String paySign;
    private String signType;
    //支付宝订单字符串
    private String data;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getaPackage() {
        return aPackage;
    }

    public void setaPackage(String aPackage) {
        this.aPackage = aPackage;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * toString lists all nine fields in declaration order. It shows aPackage under its Java name
     * rather than under the JSON key.
     */
    @Override
    public String toString() {
        return "PayEntity{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", aPackage='" + aPackage + '\'' +
                ", paySign='" + paySign + '\'' +
                ", signType='" + signType + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
