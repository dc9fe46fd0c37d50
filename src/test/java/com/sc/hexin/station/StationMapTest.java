package com.sc.hexin.station;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map (StationMapActivity on the AMap stand-in), from the station list's map button.
 */
public class StationMapTest extends StationUi {

    @Test
    public void markersSelectSearchAndMoveTheCamera() {
        signIn("13800000001", "123456");
        MainActivity main = stationTab(LAT, LNG, "510104");
        tap(main.findViewById(R.id.station_item), "查看更多");
        tap(root(next(StationActivity.class)), "地图");
        ActivityController<StationMapActivity> screen = start(StationMapActivity.class);
        StationMapActivity map = screen.get();
        View card = map.findViewById(R.id.map_station_background);
        // At zoom 15 around the user only the nearest station of the map endpoint is on screen.
        waitFor(() -> titles(map).equals(Arrays.asList("GS1001")));
        // Locating again loads the stations again: the new markers take the place of the old.
        ClusterOverlay first = map.mClusterOverlay;
        map.findViewById(R.id.station_map_location).performClick();
        waitFor(() -> map.mClusterOverlay != first && !titles(map).isEmpty() && map.mClusterOverlay.getCluster(marker(map, "GS1001")) != null);
        assertEquals(Arrays.asList("GS1001"), titles(map));

        tapMarker(map, "GS1001");
        // The tapped marker is drawn pressed (the 42dp icon) once its logo has loaded.
        waitFor(() -> card.getVisibility() == View.VISIBLE && pressed(map, "GS1001"));
        assertEquals(Arrays.asList("中国石油成都天府广场加油站", "成都市锦江区人民东路12号 | 0.60km", "去这里"), texts(card));
        // Moving the map a little toward the station redraws the markers and drops the choice; a
        // tap chooses the station again.
        View view = map.findViewById(R.id.station_map_mv);
        swipe(view, view.getWidth() / 2f, view.getHeight() / 2f, -20, 20);
        waitFor(() -> card.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapMarker(map, "GS1001");
        waitFor(() -> card.getVisibility() == View.VISIBLE && pressed(map, "GS1001"));
        tapMarker(map, "GS1001");
        waitFor(() -> card.getVisibility() == View.GONE);

        EditText input = map.findViewById(R.id.station_map_input);
        input.setText("加气站");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "暂无相关油站".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("壳牌");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = map.findViewById(R.id.map_result_item);
        waitFor(() -> texts(results).contains("壳牌成都武侯祠加油站"));
        assertEquals(Arrays.asList("壳牌成都人民南路加油站", "成都市武侯区人民南路四段21号", "1.95km", "导航",
                "壳牌成都武侯祠加油站", "成都市武侯区武侯祠大街264号", "2.26km", "导航"), texts(results));

        tap(results, "壳牌成都武侯祠加油站");
        LatLng camera = map.aMap.getCameraPosition().target;
        assertEquals(Arrays.asList(30.646, 104.048), Arrays.asList(camera.latitude, camera.longitude));
        assertEquals(View.GONE, map.findViewById(R.id.map_result_background).getVisibility());
        waitFor(() -> titles(map).contains("GS1009"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> pressed(map, "GS1009"));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(Arrays.asList("壳牌成都武侯祠加油站", "成都市武侯区武侯祠大街264号 | 2.26km", "去这里"), texts(card));

        // A result's navigation icon opens the chooser 500 ms later, unless the map is left first.
        installGaode();
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> map.findViewById(R.id.map_result_background).getVisibility() == View.VISIBLE);
        settle();
        results.findViewById(R.id.map_search_item_nav).performClick();
        map.findViewById(R.id.station_map_back).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialogShows("高德地图"));
    }

    private static List<String> titles(StationMapActivity map) {
        return map.aMap.getMapScreenMarkers().stream().map(Marker::getTitle).sorted().collect(Collectors.toList());
    }

    private static boolean pressed(StationMapActivity map, String title) {
        float size = 42 * map.getResources().getDisplayMetrics().density;
        return map.aMap.getMapScreenMarkers().stream().anyMatch(m -> m.getTitle().equals(title)
                && !m.getIcons().isEmpty() && m.getIcons().get(0).getWidth() >= size);
    }

    private static Marker marker(StationMapActivity map, String title) {
        return map.aMap.getMapScreenMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
    }

    /**
     * A finger tap on the marker's place on the map.
     */
    private static void tapMarker(StationMapActivity map, String title) {
        Point point = map.aMap.getProjection().toScreenLocation(marker(map, title).getPosition());
        swipe(map.findViewById(R.id.station_map_mv), point.x, point.y, 0, 0);
    }

    /**
     * A finger put down at x, y and moved by dx, dy before it is lifted: a tap when it does not
     * move, else a drag of the map.
     */
    private static void swipe(View view, float x, float y, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 25, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
