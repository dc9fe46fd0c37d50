/*
 * Serializable record for one wash-car coupon. All members are plain getters and setters except
 * the two date getters. When a date string contains a midnight time, those getters cut the string
 * at its first space, so only the part before the space is shown. The cut value is written back to
 * the field, so later calls and toString also see the shortened string.
 */
package com.sc.hexin.car.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class WashCarCouponsEntity implements Serializable {
    private String id;//优惠券id
    private String ctId;//优惠券类型id
    private String orderNo;//订单号
    private String dateBeginTime;//开始时间
    private String dateOutTime;//有效期
    private String serviceName;//优惠券套餐名称
    private String ticketId;//优惠券编码
    private String yzm; //优惠券验证码
    private int status;//状态 0：有效 1：过期
    private String qrcodeUrl;//二维码图片地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtId() {
        return ctId;
    }

    public void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDateBeginTime() {
        // A null or empty start time returns "", so callers never get null from this getter.
        if (TextUtils.isEmpty(dateBeginTime))
            return "";
        // For example, "D 00:00:00" becomes "D", the text before the first space. A string with
        // any other time is returned unchanged.
        if (dateBeginTime.contains("00:00:00"))
            dateBeginTime = dateBeginTime.substring(0,dateBeginTime.indexOf(" "));
        return dateBeginTime;
    }

    public void setDateBeginTime(String dateBeginTime) {
        this.dateBeginTime = dateBeginTime;
    }

    public String getDateOutTime() {
        // Unlike getDateBeginTime, an empty value comes back as it is stored, so a null field
        // returns null here.
        if (TextUtils.isEmpty(dateOutTime))
            return dateOutTime;
        // Follows the same rule as the start time: "D 00:00:00" is stored back and returned as
        // "D".
        if (dateOutTime.contains("00:00:00"))
            dateOutTime = dateOutTime.substring(0,dateOutTime.indexOf(" "));
        return dateOutTime;
    }

    public void setDateOutTime(String dateOutTime) {
        this.dateOutTime = dateOutTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    /**
     * Prints the current field values. Once a date getter has trimmed a date, the trimmed form
     * appears here.
     */
    @Override
    public String toString() {
        return "WashCarCouponsEntity{" +
                "id='" + id + '\'' +
                ", ctId='" + ctId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", dateBeginTime='" + dateBeginTime + '\'' +
                ", dateOutTime='" + dateOutTime + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", ticketId='" + ticketId + '\'' +
                ", yzm='" + yzm + '\'' +
                ", status=" + status +
                ", qrcodeUrl='" + qrcodeUrl + '\'' +
                '}';
    }
}
