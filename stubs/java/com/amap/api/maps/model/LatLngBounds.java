/*
 * Stand-in for AMap's LatLngBounds (the real SDK is not served as a usable build here): the box
 * between a south-west and a north-east corner; contains() also handles a box across longitude 180.
 */
package com.amap.api.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng latLng) {
        if (latLng == null) return false;
        if (latLng.latitude < southwest.latitude || latLng.latitude > northeast.latitude) return false;
        if (southwest.longitude <= northeast.longitude) {
            return latLng.longitude >= southwest.longitude && latLng.longitude <= northeast.longitude;
        }
        return latLng.longitude >= southwest.longitude || latLng.longitude <= northeast.longitude;
    }

    @Override
    public String toString() {
        return "southwest=" + southwest + ", northeast=" + northeast;
    }
}
