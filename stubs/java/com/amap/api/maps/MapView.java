/*
 * Stand-in for AMap's MapView (com.amap.api.maps); the 3D map SDK served here renders through native
 * libraries. A FrameLayout that draws no map: a plain background, the markers' icons at their
 * projected places (a red dot for a marker without icon) and a blue dot at the last own location.
 * A tap on a marker goes to AMap's OnMarkerClickListener; a drag moves the camera (onCameraChange
 * while dragging, onCameraChangeFinish on release). The lifecycle calls do nothing but onDestroy,
 * which stops locating.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Projection uses the view's size, or the display's size before the first layout, with the
 * camera's current zoom. A drag turns the finger's movement since the last event into a new
 * centre: it projects a point shifted opposite to that movement from the view centre, so the map
 * follows the finger. A release without a drag hit-tests markers from the last added down and
 * stops at the first hit. Only each marker's first icon is drawn and hit-tested, or a 16 dp dot
 * when it has none.
 */
public class MapView extends FrameLayout {

    private AMap mAMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        if (mAMap == null) mAMap = new AMap(this);
        return mAMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (mAMap != null) mAMap.destroy();
    }

    Projection projection(CameraPosition camera) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return new Projection(camera, width, height, getResources().getDisplayMetrics().density);
    }

    /** Where the marker's icon is drawn, in view pixels. */
    private RectF iconRect(Projection projection, Marker marker) {
        Point point = projection.toScreenLocation(marker.getPosition());
        List<BitmapDescriptor> icons = marker.getIcons();
        float dot = 16 * getResources().getDisplayMetrics().density;
        float width = icons.isEmpty() ? dot : icons.get(0).getWidth();
        float height = icons.isEmpty() ? dot : icons.get(0).getHeight();
        float left = point.x - marker.getAnchorU() * width;
        float top = point.y - marker.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#EAE6DE"));
        if (mAMap == null) return;
        Projection projection = mAMap.getProjection();
        for (Marker marker : mAMap.mMarkers) {
            if (marker.getPosition() == null) continue;
            RectF rect = iconRect(projection, marker);
            List<BitmapDescriptor> icons = marker.getIcons();
            if (icons.isEmpty()) {
                mPaint.setColor(Color.parseColor("#E53935"));
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, mPaint);
            } else {
                Bitmap bitmap = icons.get(0).getBitmap();
                canvas.drawBitmap(bitmap, rect.left, rect.top, null);
            }
        }
        Location location = mAMap.getMyLocation();
        if (location != null) {
            Point point = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            float radius = 7 * getResources().getDisplayMetrics().density;
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, radius + 2 * getResources().getDisplayMetrics().density, mPaint);
            mPaint.setColor(Color.parseColor("#1E88E5"));
            canvas.drawCircle(point.x, point.y, radius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAMap == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) mDragging = true;
                if (mDragging) {
                    CameraPosition camera = mAMap.getCameraPosition();
                    Point center = new Point((int) (getWidth() / 2f - (event.getX() - mLastX)),
                            (int) (getHeight() / 2f - (event.getY() - mLastY)));
                    LatLng target = projection(camera).fromScreenLocation(center);
                    mAMap.setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mAMap.cameraChangeFinished();
                } else {
                    Projection projection = mAMap.getProjection();
                    List<Marker> markers = new ArrayList<>(mAMap.mMarkers);
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        Marker marker = markers.get(i);
                        if (marker.getPosition() != null && iconRect(projection, marker).contains(event.getX(), event.getY())) {
                            mAMap.clickMarker(marker);
                            break;
                        }
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) mAMap.cameraChangeFinished();
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
