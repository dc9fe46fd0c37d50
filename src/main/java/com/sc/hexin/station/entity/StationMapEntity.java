/*
 * A map-side station record: id, name, address, small logo, coordinates and distance. Its natural
 * ordering looks at distance alone, so a sorted list runs from nearest to farthest. Equal
 * distances compare as 0 whatever the other fields hold.
 */
package com.sc.hexin.station.entity;

import androidx.annotation.NonNull;

/**
 * 地图油站
 * Sorted by distance, nearest first.
 */
public class StationMapEntity implements Comparable<StationMapEntity> {

    /**
     * 加油站id
     */
    private String gasId;
    /**
     * 加油站名称
     */
    private String gasName;
    /**
     * 加油站地址
     */
    private String gasAddress;
    /**
     * 加油站logo小
     */
    private String gasLogoSmall;
    /**
     * 纬度
     */
    private double gasAddressLatitude;
    /**
     * 经度
     */
    private double gasAddressLongitude;
    /**
     * 距离 km
     */
    private double distance;

    public String getGasId() {
        return gasId;
    }

    public void setGasId(final String gasId) {
        this.gasId = gasId;
    }

    public String getGasName() {
        return gasName;
    }

    public void setGasName(final String gasName) {
        this.gasName = gasName;
    }

    public String getGasAddress() {
        return gasAddress;
    }

    public void setGasAddress(final String gasAddress) {
        this.gasAddress = gasAddress;
    }

    public String getGasLogoSmall() {
        return gasLogoSmall;
    }

    public void setGasLogoSmall(final String gasLogoSmall) {
        this.gasLogoSmall = gasLogoSmall;
    }

    /**
     * Latitude and longitude stay 0.0 if they are never set.
     */
    public double getGasAddressLatitude() {
        return gasAddressLatitude;
    }

    public void setGasAddressLatitude(final double gasAddressLatitude) {
        this.gasAddressLatitude = gasAddressLatitude;
    }

    public double getGasAddressLongitude() {
        return gasAddressLongitude;
    }

    public void setGasAddressLongitude(final double gasAddressLongitude) {
        this.gasAddressLongitude = gasAddressLongitude;
    }

    /**
     * The distance is taken as given; this class never works it out from the coordinates.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(final double distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(@NonNull final StationMapEntity o) {
        // Example: 1.2 against 3.5 gives -1, so the 1.2 km station comes first; Double.compare
        // also sorts NaN after every number.
        return Double.compare(distance, o.distance);
    }
}
