/*
 * Serializable record for one wash-car outlet. WashCarAdapter reads it to fill a row: image, rest
 * badge, name, address, order count, and the point used for navigation. All other members are
 * plain getters and setters. The only derived value is isRest, which turns the isVacation code
 * into a boolean.
 */
package com.sc.hexin.car.entity;

import java.io.Serializable;

public class WashCarEntity implements Serializable {
    private String entid;//网点id
    private String entimg;//网点图标
    private String entname;//网点名称
    /**
     * Only the value 1 makes isRest return true. Any other value, including 0, counts as open.
     */
    private int isVacation;//是否关店 0：否，1：休息日
    /**
     * Stored as received. No code in this class computes it.
     */
    private double entdistance;//距离
    private int norder;//预约数
    private String entaddress;//地址
    private String description;//描述
    private String cityId;//城市ID
    private int total;//可预约数
    private String entphone;//电话 多个电话用“;"分割
    /**
     * WashCarAdapter splits this on "," and parses the first two parts as doubles. A value with
     * fewer than two numeric parts cannot be used for navigation. A null or empty value is skipped
     * before the split.
     */
    private String entPoint;//经纬度,分割
    private String entworktime;//营业时间
    /**
     * Stored as a double, so fractional ratings such as 4.5 are kept.
     */
    private double star;//星级

    public String getEntid() {
        return entid;
    }

    public void setEntid(String entid) {
        this.entid = entid;
    }

    public String getEntimg() {
        return entimg;
    }

    public void setEntimg(String entimg) {
        this.entimg = entimg;
    }

    public String getEntname() {
        return entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public int getIsVacation() {
        return isVacation;
    }

    public void setIsVacation(int isVacation) {
        this.isVacation = isVacation;
    }

    public double getEntdistance() {
        return entdistance;
    }

    public void setEntdistance(double entdistance) {
        this.entdistance = entdistance;
    }

    public int getNorder() {
        return norder;
    }

    public void setNorder(int norder) {
        this.norder = norder;
    }

    public String getEntaddress() {
        return entaddress;
    }

    public void setEntaddress(String entaddress) {
        this.entaddress = entaddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getEntphone() {
        return entphone;
    }

    public void setEntphone(String entphone) {
        this.entphone = entphone;
    }

    public String getEntPoint() {
        return entPoint;
    }

    public void setEntPoint(String entPoint) {
        this.entPoint = entPoint;
    }

    public String getEntworktime() {
        return entworktime;
    }

    public void setEntworktime(String entworktime) {
        this.entworktime = entworktime;
    }

    public double getStar() {
        return star;
    }

    public void setStar(double star) {
        this.star = star;
    }

    /**
     * For example, isVacation 1 gives true, while 0 or 2 gives false. The adapter uses the result
     * to show or hide the rest badge.
     */
    public boolean isRest() {
        return isVacation == 1 ? true : false;
    }

    /**
     * Lists every field, including the raw isVacation code rather than the derived isRest.
     */
    @Override
    public String toString() {
        return "WashCarEntity{" +
                "entid='" + entid + '\'' +
                ", entimg='" + entimg + '\'' +
                ", entname='" + entname + '\'' +
                ", isVacation=" + isVacation +
                ", entdistance=" + entdistance +
                ", norder=" + norder +
                ", entaddress='" + entaddress + '\'' +
                ", description='" + description + '\'' +
                ", cityId='" + cityId + '\'' +
                ", total=" + total +
                ", entphone='" + entphone + '\'' +
                ", entPoint='" + entPoint + '\'' +
                ", entworktime='" + entworktime + '\'' +
                ", star=" + star +
                '}';
    }
}
