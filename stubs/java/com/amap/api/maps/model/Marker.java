/*
 * Stand-in for AMap's Marker (the real SDK is not served as a usable build here). Made by
 * AMap.addMarker; keeps position, title, icon, anchor and object; MapView draws it. remove() takes it
 * off the map. startAnimation() calls the listener's onAnimationStart at once and onAnimationEnd on
 * the main thread after the animation's duration. Safe to use from any thread.
 */
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public final class Marker {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final List<Marker> mOwner;
    private final View mMapView;
    private volatile LatLng mPosition;
    private volatile String mTitle;
    private volatile BitmapDescriptor mIcon;
    private final float mAnchorU;
    private final float mAnchorV;
    private volatile Object mObject;
    private volatile Animation mAnimation;
    private volatile Animation.AnimationListener mAnimationListener;

    /** Called by AMap.addMarker: owner is the map's marker list, mapView is redrawn on changes. */
    public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
        mOwner = owner;
        mMapView = mapView;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mMapView.postInvalidate();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (mIcon != null) icons.add(mIcon);
        return icons;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mAnimationListener = listener;
    }

    public boolean startAnimation() {
        Animation animation = mAnimation;
        if (animation == null) return false;
        final Animation.AnimationListener listener = mAnimationListener;
        if (listener != null) {
            listener.onAnimationStart();
            sMainHandler.postDelayed(listener::onAnimationEnd, animation.getDuration());
        }
        return true;
    }

    public void remove() {
        mOwner.remove(this);
        mMapView.postInvalidate();
    }
}
