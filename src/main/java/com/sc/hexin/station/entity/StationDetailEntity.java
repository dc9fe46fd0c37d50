/*
 * Bundles a station's details: its base info, fuel prices, pumps, service names and platform
 * number. It implements Serializable, so every field type must stay serializable too.
 */
package com.sc.hexin.station.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 加油站详情
 */
public class StationDetailEntity implements Serializable {

    /**
     * 加油站信息
     */
    private StationEntity info;
    /**
     * 油号油价
     */
    private List<OilPriceEntity> oilPrice;
    /**
     * 油枪资源
     */
    private List<OilGunEntity> gun;
    /**
     * 加油站服务
     */
    private List<String> service;
    /**
     * 平台id
     */
    private int platform;

    /**
     * Creates an empty StationEntity on the first read, so callers never get null. That empty
     * entity has zero numbers and null text.
     */
    public StationEntity getInfo() {
        if (info == null) {
            info = new StationEntity();
        }
        return info;
    }

    public void setInfo(final StationEntity info) {
        this.info = info;
    }

    public List<OilPriceEntity> getOilPrice() {
        return oilPrice;
    }

    public void setOilPrice(final List<OilPriceEntity> oilPrice) {
        this.oilPrice = oilPrice;
    }

    public List<OilGunEntity> getGun() {
        return gun;
    }

    public void setGun(final List<OilGunEntity> gun) {
        this.gun = gun;
    }

    public List<String> getService() {
        return service;
    }

    public void setService(final List<String> service) {
        this.service = service;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(final int platform) {
        this.platform = platform;
    }

    /**
     * True only for platform 1.
     */
    public boolean isCzb() {
        return this.platform == 1;
    }

    /**
     * Leaves out the platform field.
     */
    @Override
    public String toString() {
        return "StationDetailEntity{" +
                "info=" + info +
                ", oilPrice=" + oilPrice +
                ", gun=" + gun +
                ", service=" + service +
                '}';
    }
}
