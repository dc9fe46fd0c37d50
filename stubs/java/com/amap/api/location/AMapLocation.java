/*
 * Stand-in for AMap location's AMapLocation (com.amap.api.location); the real SDK is not served by any
 * registry reachable here and needs AMap's positioning servers. An android.location.Location (the
 * device's fix from LocationManager) with an error code (0 = success, non-zero = no permission or no
 * fix, with getErrorInfo) and an adCode. adCode comes from the fix's extras key "adCode" when set, else
 * it is "" (no reverse geocoding here). No address, city or province fields.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;

    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    String adCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAdCode() {
        return adCode;
    }
}
