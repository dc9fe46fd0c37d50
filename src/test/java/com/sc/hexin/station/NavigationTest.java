/*
 * Drives the station row's navigate action against the package manager. With neither map package
 * installed it only shows a toast. Once both are installed, it shows a chooser, and each pick
 * starts an intent aimed at that package. The Gaode intent carries start and destination as plain
 * query parameters, while the Baidu one uses its own scheme and shifted coordinates.
 */
package com.sc.hexin.station;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.sc.hexin.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The navigation chooser (LocationManagerKit.showNavigationWindow), from a station row.
 */
public class NavigationTest extends StationUi {

    @Test
    public void chooserListsInstalledMapAppsAndSendsTheStationThere() {
        View list = stationTab(LAT, LNG, "510104").findViewById(R.id.station_item);
        // No map app installed: only the code's message.
        tap(list, "导航");
        assertEquals("未安装百度地图或高德地图", ShadowToast.getTextOfLatestToast());
        // Nothing may be started when no app can take the route; peekNextStartedActivity looks at
        // the queue without taking anything off it.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        for (String name : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Installing through the shadow package manager is what lets the code's installed-app
            // check see each map app.
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        // The first row is 中国石油成都天府广场加油站 at 30.662, 104.0712.
        tap(list, "导航");
        assertEquals(Arrays.asList("百度地图", "高德地图", "取消"), texts(dialog()));
        tap(dialog(), "高德地图");
        // The intent is started after the tap rather than during it, so the test waits for it to
        // appear.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so the later Baidu check does not
        // find this one first.
        Intent gaode = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // The user's position is sent as the start and the first row's station as the destination.
        assertEquals(Arrays.asList("30.6595", "104.0657", "30.662", "104.0712", "成都市锦江区人民东路12号"),
                Arrays.asList(gaode.getData().getQueryParameter("slat"), gaode.getData().getQueryParameter("slon"),
                        gaode.getData().getQueryParameter("dlat"), gaode.getData().getQueryParameter("dlon"),
                        gaode.getData().getQueryParameter("dname")));

        tap(list, "导航");
        tap(dialog(), "百度地图");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Uri baidu = shadowOf(app()).getNextStartedActivity().getData();
        assertEquals("baidumap", baidu.getScheme());
        // Baidu gets BD-09 coordinates: the station's, shifted by about 0.006 degrees.
        String[] destination = baidu.getQueryParameter("destination").split(",");
        // A tolerance of 0.01 covers the roughly 0.006-degree shift, so a sent value of 30.668
        // still passes against 30.662.
        assertEquals(30.662, Double.parseDouble(destination[0]), 0.01);
        assertEquals(104.0712, Double.parseDouble(destination[1]), 0.01);
    }
}
