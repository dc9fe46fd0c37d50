/*
 * Checks the main screen's station tab with and without a usable location. With a position, it
 * lists the five nearest stations and a more row. With both providers off, or with permission
 * denied, it shows the fail state. A pull-down after the location comes back lists stations again
 * and hides that state.
 */
package com.sc.hexin.station;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The station tab of MainActivity.
 */
public class StationTabTest extends StationUi {

    /**
     * Both location permissions, granted and denied together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void afterConsentTheTabListsTheNearestStationsAndAMoreRow() {
        setLocation(LAT, LNG, "510104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start shows a consent dialog; agreeing lets the tab load.
        tap(dialog(), "同意");
        View list = main.findViewById(R.id.station_item);
        waitFor(() -> find(list, "查看更多") != null);
        // The five nearest of the server's Chengdu stations, nearest first, then the "more" row.
        assertEquals(Arrays.asList("中国石油成都天府广场加油站", "中国石化成都春熙路加油站", "壳牌成都人民南路加油站",
                "壳牌成都武侯祠加油站", "中国石油成都新华大道电子券加油站", "查看更多"), names(list));
        // Rows also show the national reference price.
        assertTrue(texts(list).contains("国标价 ¥7.52"));
        // Not signed in yet: a station row asks for the login first.
        tap(list, "中国石油成都天府广场加油站");
        // Tapping the row opens the login screen rather than the station.
        next(LoginActivity.class);
    }

    @Test
    public void failedFixOrDeniedPermissionShowsTheFailStateAndRefreshRetries() {
        shadowOf(app()).grantPermissions(LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With this flag stored before the activity is built, the test goes on without tapping the
        // consent dialog that the first test accepts.
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View transition = main.findViewById(R.id.station_fragment_transition);
        SmartRefreshLayout refresh = main.findViewById(R.id.station_fragment_refresh);
        // No location provider is on, so the fix fails.
        waitFor(() -> texts(transition).contains("加载失败，请稍后重试"));

        shadowOf(app()).denyPermissions(LOCATION);
        pull(refresh, refresh::autoRefresh);
        // The pull asks for the permissions again, with request code 101.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the denial is delivered by hand.
        main.onRequestPermissionsResult(101, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝，请在设置中开启", ShadowToast.getTextOfLatestToast());
        // After the denial, the fail state is the only text left.
        assertEquals(Arrays.asList("加载失败，请稍后重试"), texts(transition));

        setLocation(LAT, LNG, "510104");
        pull(refresh, refresh::autoRefresh);
        waitFor(() -> find(main.findViewById(R.id.station_item), "查看更多") != null);
        // A successful load hides the fail state.
        assertEquals(View.GONE, transition.getVisibility());
    }
}
