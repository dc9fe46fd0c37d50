/*
 * Stand-in for AMap's VisibleRegion (the real SDK is not served as a usable build here): the bounds of
 * what the map view shows, worked out by Projection from the camera and the view's size.
 */
package com.amap.api.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
