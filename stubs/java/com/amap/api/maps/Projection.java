/*
 * Stand-in for AMap's Projection (the real SDK is not served as a usable build here): Web Mercator
 * with 256 dp tiles, centred on the camera target, over the map view's size. The visible region is
 * the box between the view's corners.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

    private final int mWidth;
    private final int mHeight;
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;

    Projection(CameraPosition camera, int width, int height, float density) {
        mWidth = width;
        mHeight = height;
        mWorldSize = 256 * density * Math.pow(2, camera.zoom);
        mCenterX = worldX(camera.target.longitude);
        mCenterY = worldY(camera.target.latitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * mWorldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorldSize;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(mWidth / 2.0 + worldX(latLng.longitude) - mCenterX),
                (int) Math.round(mHeight / 2.0 + worldY(latLng.latitude) - mCenterY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mCenterX + point.x - mWidth / 2.0;
        double y = mCenterY + point.y - mHeight / 2.0;
        double longitude = x / mWorldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / mWorldSize))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, mHeight));
        LatLng northeast = fromScreenLocation(new Point(mWidth, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
