/*
 * Stand-in for AMap's AMap (com.amap.api.maps); the 3D map SDK served here renders through native
 * libraries, so a plain stand-in keeps the state instead: markers, camera (default centre Beijing,
 * zoom 10) and listeners. MapView draws the markers on a plain background and passes taps on markers
 * and drags (camera moves) to the listeners. moveCamera calls onCameraChange and onCameraChangeFinish.
 * setMyLocationEnabled(true) locates once through AMapLocationClient (the device's LocationManager
 * fix): on success the camera moves to it; the OnMyLocationChangeListener gets the result on the
 * main thread either way (on failure latitude/longitude are 0 and the extras hold "errorCode" and
 * "errorInfo", as AMap does). No tiles, traffic, map types, info windows or zoom controls.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView mMapView;
    final List<Marker> mMarkers = new CopyOnWriteArrayList<>();
    private volatile CameraPosition mCameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private final UiSettings mUiSettings = new UiSettings();
    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();
    private boolean mTrafficEnabled;
    private int mMapType = MAP_TYPE_NORMAL;
    private AMapLocationClient mLocationClient;
    private volatile Location mMyLocation;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (!enabled) {
            if (mLocationClient != null) mLocationClient.stopLocation();
            return;
        }
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(mMapView.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(this::onLocation);
        }
        mLocationClient.startLocation();
    }

    private void onLocation(AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            mMyLocation = location;
            if (mMyLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        } else {
            Bundle extras = new Bundle();
            extras.putInt("errorCode", location.getErrorCode());
            extras.putString("errorInfo", location.getErrorInfo());
            location.setExtras(extras);
        }
        if (mOnMyLocationChangeListener != null) mOnMyLocationChangeListener.onMyLocationChange(location);
    }

    public Location getMyLocation() {
        return mMyLocation;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition old = mCameraPosition;
        LatLng target = update.target != null ? update.target : old.target;
        float zoom = Float.isNaN(update.zoom) ? old.zoom : Math.max(3, Math.min(20, update.zoom));
        setCamera(new CameraPosition(target, zoom, old.tilt, old.bearing));
        cameraChangeFinished();
    }

    /** Moves the camera and reports onCameraChange (MapView calls this while dragging). */
    void setCamera(CameraPosition position) {
        mCameraPosition = position;
        mMapView.postInvalidate();
        if (mOnCameraChangeListener != null) mOnCameraChangeListener.onCameraChange(position);
    }

    void cameraChangeFinished() {
        if (mOnCameraChangeListener != null) mOnCameraChangeListener.onCameraChangeFinish(mCameraPosition);
    }

    /** A tap on a marker in MapView. */
    void clickMarker(Marker marker) {
        if (mOnMarkerClickListener != null) mOnMarkerClickListener.onMarkerClick(marker);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Projection getProjection() {
        return mMapView.projection(mCameraPosition);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers, mMapView);
        mMarkers.add(marker);
        mMapView.postInvalidate();
        return marker;
    }

    /** The markers whose position lies in the visible region. */
    public List<Marker> getMapScreenMarkers() {
        LatLngBounds bounds = getProjection().getVisibleRegion().latLngBounds;
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : mMarkers) {
            if (bounds.contains(marker.getPosition())) markers.add(marker);
        }
        return markers;
    }

    public void clear() {
        mMarkers.clear();
        mMapView.postInvalidate();
    }

    void destroy() {
        if (mLocationClient != null) mLocationClient.onDestroy();
        mLocationClient = null;
    }
}
