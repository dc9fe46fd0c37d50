/*
 * Gets a one-off AMap location fix and launches driving directions in an installed Baidu or Gaode
 * map app picked from a bottom sheet. showNavigationWindow lists the detected apps through
 * NavigationAdapter; a tap dismisses the sheet, shows a progress dialog and calls startLocation,
 * whose fix is cached in mLocation before the caller's listener runs. That listener builds a Baidu
 * or Gaode URI from the cached fix and the given destination and starts an activity. The client is
 * stopped and discarded after each fix, so every request builds a fresh client, while the
 * singleton also tracks the open sheet's swipe offset.
 */
package com.sc.hexin.tool.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.R;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ScreenUtil;
import com.sc.hexin.tool.utill.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图导航
 */
public class LocationManagerKit {

    /**
     * Created lazily in startLocation and set back to null by stopLocation, so null means no
     * request is running.
     */
    private AMapLocationClient mLocationClient;
    private static LocationManagerKit instance = null;
    // 百度地图
    private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    /**
     * Baidu URI pieces, joined in declaration order, with origin and destination each written as a
     * comma-joined coordinate pair.
     */
    private static final String BAIDU_HEAD = "baidumap://map/direction?region=0";
    private static final String BAIDU_ORIGIN = "&origin=";
    private static final String BAIDU_DESTINATION = "&destination=";
    private static final String BAIDU_MODE = "&mode=driving";
    // 高德地图
    private static final String PACKAGE_GAODE = "com.autonavi.minimap";
    /**
     * Gaode route URI pieces; the start name is fixed to "我的位置" and the destination name is the
     * caller's endPoint.
     */
    private static final String GAODE_HEAD = "androidamap://route?sourceApplication=com.cd.fawn";
    private static final String GAODE_SLAT = "&slat=";
    private static final String GAODE_SLON = "&slon=";
    private static final String GAODE_SNAME = "&sname=";
    private static final String GAODE_DLAT = "&dlat=";
    private static final String GAODE_DLON = "&dlon=";
    private static final String GAODE_DNAME = "&dname=";
    private static final String GAODE_MODE = "&dev=0&t=2";
    // 腾讯地图
    private static final String PACKAGE_TX = "com.tencent.map";

    /**
     * Last offset reported by onSlide, read when the sheet starts settling to decide whether a
     * downward swipe closes it.
     */
    private float slideOffset;
    /**
     * Most recent fix from any startLocation call, kept after the client is discarded; null until
     * the first fix arrives.
     */
    private AMapLocation mLocation;


    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static LocationManagerKit getInstance() {
        if (instance == null) {
            synchronized (LocationManagerKit.class) {
                instance = new LocationManagerKit();
            }
        }
        return instance;
    }

    /**
     * 开始定位
     * @param listener The Listener
     */
    public void startLocation(AMapLocationListener listener) {
        // A null listener returns without creating or starting a client.
        if (listener == null) {
            return;
        }
        // Only a freshly built client gets options and this call's listener; if a client still
        // exists, the listener it was built with receives the fix.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(HeXinKit.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // With once-mode on, the isOnceLocation check in the listener below is always true, so
            // the client is stopped after its first callback.
            option.setOnceLocation(true);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(2000);
            mLocationClient.setLocationListener(location -> {
                // The fix is stored before the caller's listener runs, so that listener can read
                // mLocation or the getters and see this result.
                mLocation = location;
                listener.onLocationChanged(location);
                // Stopping here nulls the client, so the next startLocation builds a new one wired
                // to that call's listener.
                if (option.isOnceLocation()) {
                    stopLocation();
                }
            });
            mLocationClient.setLocationOption(option);
        }
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Does nothing when no client exists; mLocation is left as is, so the getters keep
        // returning the last fix.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient = null;
        }
    }

    /**
     * 获取位置信息
     * @return AMapLocation
     */
    public AMapLocation getLocation() {
        return mLocation;
    }

    /**
     * 获取纬度
     * @return latitude
     */
    public double getLatitude() {
        // Returns 0 before any fix; failed fixes are stored too, because mLocation is assigned
        // regardless of its error code.
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    /**
     * 获取经度
     * @return longitude
     */
    public double getLongitude() {
        // Same rule as getLatitude: 0 when no fix has arrived yet.
        return mLocation == null ? 0 : mLocation.getLongitude();
    }

    /**
     * 获取安装的地图软件
     */
    private List<String> initMap() {
        // Labels come from string resources in the order shown; the click handler matches these
        // same resources back to an app, so a label added here needs a matching branch there.
        List<String> list = new ArrayList<>();
        if (isExist(PACKAGE_BAIDU)) {
            list.add(HeXinKit.getContext().getString(R.string.navigation_baidu));
        }
        if (isExist(PACKAGE_GAODE)) {
            list.add(HeXinKit.getContext().getString(R.string.navigation_gaode));
        }
        return list;
    }

    /**
     * 显示选择地图导航
     * @param context  context
     * @param lng      longitude
     * @param lat      latitude
     * @param endPoint 地点
     */
    public void showNavigationWindow(Context context, double lng, double lat, String endPoint) {
        List<String> list = initMap();
        // With neither Baidu nor Gaode installed, only a toast is shown and no sheet or location
        // request is made.
        if (list.size() == 0) {
            ToastUtil.shortToast(context.getString(R.string.navigation_empty));
            return;
        }
        // Reset so an offset left over from a previously swiped window cannot dismiss this one
        // when it first settles.
        slideOffset = 0.0f;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.navigationWindow);
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_window, null);
        RecyclerView recyclerView = view.findViewById(R.id.navigation_window_item);
        TextView cancelView = view.findViewById(R.id.navigation_window_cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        NavigationAdapter adapter = new NavigationAdapter(context, list);
        recyclerView.setAdapter(adapter);
        // The label string is the only thing identifying which app was picked.
        adapter.setAdapterListener((position, data) -> {
            String place = data.toString();
            bottomSheetDialog.dismiss();
            // The progress dialog is closed in the location callback, which runs on success and
            // failure alike.
            ProgressManagerKit.getInstance().start(context);
            startLocation(aMapLocation -> {
                ProgressManagerKit.getInstance().close();
                // mLocation was set by startLocation's wrapper just before this callback, so it
                // equals aMapLocation; a nonzero error code counts as failure.
                if (mLocation == null || mLocation.getErrorCode() != 0) {
                    ToastUtil.shortToast(context.getString(R.string.err_location));
                    return;
                }
                Intent intent = new Intent();
                if (TextUtils.equals(place, context.getString(R.string.navigation_baidu))) {
                    try {
                        // Both points go through CoordinateUtil.gcj02_To_Bd09, and each result's
                        // elements 0 and 1 are written in that order; no package is set, so the
                        // system resolves the baidumap scheme.
                        double[] start = CoordinateUtil.gcj02_To_Bd09(mLocation.getLatitude(), mLocation.getLongitude());
                        double[] end = CoordinateUtil.gcj02_To_Bd09(lat, lng);
                        String url = BAIDU_HEAD + BAIDU_ORIGIN + start[0] + "," + start[1] + BAIDU_DESTINATION + end[0] + "," + end[1] + BAIDU_MODE;
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(place, context.getString(R.string.navigation_gaode))) {
                    // Gaode is pinned to its package and gets the AMap fix and the caller's
                    // coordinates unconverted, e.g. lat 30.5, lng 104.0 gives
                    // &dlat=30.5&dlon=104.0.
                    intent.setAction("android.intent.action.VIEW");
                    intent.setPackage(PACKAGE_GAODE);
                    intent.addCategory("android.intent.category.DEFAULT");
                    String url = GAODE_HEAD + GAODE_SLAT + mLocation.getLatitude()
                            + GAODE_SLON + mLocation.getLongitude() + GAODE_SNAME + "我的位置"
                            + GAODE_DLAT + lat + GAODE_DLON + lng
                            + GAODE_DNAME + endPoint + GAODE_MODE;
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            });
        });
        cancelView.setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // view.getParent() is only set once setContentView has attached the view, so this must
        // stay after it.
        BottomSheetBehavior<View> mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A peek height equal to the screen height makes the sheet open at its full content height
        // rather than partly collapsed.
        mDialogBehavior.setPeekHeight(ScreenUtil.getScreenHeight(context));
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Hiding is turned back into collapsing, so a swipe never leaves the sheet hidden;
                // closing always goes through dismiss.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // On release, an offset of -0.28 or lower (dragged about 28% of the way from
                    // collapsed toward hidden) dismisses; a shorter drag settles back.
                    if (slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Stored on the outer instance because onStateChanged runs as a separate callback
                // and needs the latest value.
                LocationManagerKit.this.slideOffset = slideOffset;
            }
        });
        bottomSheetDialog.show();
    }

    private boolean isExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            return HeXinKit.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
