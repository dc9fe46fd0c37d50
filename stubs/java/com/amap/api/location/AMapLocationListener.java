/*
 * Stand-in for AMap location's AMapLocationListener (the real SDK is not served by any registry
 * reachable here): receives each result of AMapLocationClient on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
