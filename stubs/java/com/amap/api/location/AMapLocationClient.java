/*
 * Stand-in for AMap location's AMapLocationClient (the real SDK is not served by any registry reachable
 * here and needs AMap's positioning servers). It takes the device's fix from
 * android.location.LocationManager (GPS and/or network provider by the option's mode): the newest
 * last known fix if there is one, else the next update the providers report (waited for without a
 * time limit); with setOnceLocation(false) every later update is delivered too. Results reach the
 * listener on the main thread as AMapLocation. Without ACCESS_FINE/COARSE_LOCATION the result has
 * error code 12, with no enabled provider error code 13. See AMapLocation for the adCode.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!mStarted) return;
            if (mOption.isOnceLocation()) removeUpdates();
            deliver(success(location));
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        removeUpdates();
        mStarted = true;
        boolean fine = mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission"));
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        AMapLocationClientOption.AMapLocationMode mode = mOption.getLocationMode();
        List<String> providers = new ArrayList<>();
        if (fine && mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "no location provider enabled"));
            return;
        }
        Location last = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        if (last != null) {
            deliver(success(last));
            if (mOption.isOnceLocation()) return;
        }
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, mOption.getInterval(), 0, mUpdateListener, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        mStarted = false;
        removeUpdates();
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void removeUpdates() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(mUpdateListener);
    }

    private void deliver(final AMapLocation location) {
        mHandler.post(() -> {
            if (!mStarted) return;
            if (mOption.isOnceLocation()) mStarted = false;
            if (mListener != null) mListener.onLocationChanged(location);
        });
    }

    private static AMapLocation success(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        Bundle extras = fix.getExtras();
        String adCode = extras == null ? null : extras.getString("adCode");
        location.adCode = adCode != null ? adCode : "";
        return location;
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }
}
