/*
 * Holds one fuel grade at a station: its code and name, a type number, the prepay, pump and
 * standard prices, the earlier prepay price, the list of pumps that offer it, and a selection
 * flag. It has no logic beyond getters, setters and toString. Unlike the station entities
 * alongside it, it does not implement Serializable.
 */
package com.sc.hexin.station.entity;

import java.util.List;

/**
 * 油号油价
 */
public class OilNoEntity {

    /**
     * 油号
     */
    private String oilNo;
    /**
     * 名称
     */
    private String oilName;
    /**
     * 油品类型
     */
    private int oilType;
    /**
     * 预付款价格
     */
    private double priceYfq;
    /**
     * 油枪油价
     */
    private double priceGun;
    /**
     * 国标价
     */
    private double priceOfficial;
    /**
     * 预付款旧价格
     */
    private double priceYfqOld;
    /**
     * 油枪列表
     */
    private List<OilGunItemEntity> gunNos;
    /**
     * 是否选择
     */
    private boolean choose;

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(final String oilNo) {
        this.oilNo = oilNo;
    }

    public String getOilName() {
        return oilName;
    }

    public void setOilName(final String oilName) {
        this.oilName = oilName;
    }

    public int getOilType() {
        return oilType;
    }

    public void setOilType(final int oilType) {
        this.oilType = oilType;
    }

    public double getPriceYfq() {
        return priceYfq;
    }

    public void setPriceYfq(final double priceYfq) {
        this.priceYfq = priceYfq;
    }

    public double getPriceGun() {
        return priceGun;
    }

    public void setPriceGun(final double priceGun) {
        this.priceGun = priceGun;
    }

    public double getPriceOfficial() {
        return priceOfficial;
    }

    public void setPriceOfficial(final double priceOfficial) {
        this.priceOfficial = priceOfficial;
    }

    public double getPriceYfqOld() {
        return priceYfqOld;
    }

    public void setPriceYfqOld(final double priceYfqOld) {
        this.priceYfqOld = priceYfqOld;
    }

    /**
     * Returns null when no list has been set, so check it before iterating.
     */
    public List<OilGunItemEntity> getGunNos() {
        return gunNos;
    }

    public void setGunNos(final List<OilGunItemEntity> gunNos) {
        this.gunNos = gunNos;
    }

    /**
     * Selection flag. It is false until setChoose changes it.
     */
    public boolean isChoose() {
        return choose;
    }

    public void setChoose(final boolean choose) {
        this.choose = choose;
    }

    /**
     * Prints every field. gunNos prints through the list's own toString, so each gun item appears
     * in its own string form, or as null when the list is unset.
     */
    @Override
    public String toString() {
        return "OilNoEntity{" +
                "oilNo='" + oilNo + '\'' +
                ", oilName='" + oilName + '\'' +
                ", oilType=" + oilType +
                ", priceYfq=" + priceYfq +
                ", priceGun=" + priceGun +
                ", priceOfficial=" + priceOfficial +
                ", priceYfqOld=" + priceYfqOld +
                ", gunNos=" + gunNos +
                ", choose=" + choose +
                '}';
    }
}
