/*
 * Stand-in for AMap's CameraUpdate (the real SDK is not served as a usable build here): a new centre
 * and/or zoom for AMap.moveCamera, made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
