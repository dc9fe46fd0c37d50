/*
 * Covers the full station list opened from the tab's "more" row: paging until the server runs out,
 * keyword search, and the keyword's clearing on pull-down. It also checks three filters whose
 * choices add up. A second test shows that when the position lookup fails, a pull-down still lists
 * stations.
 */
package com.sc.hexin.station;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The station list (StationActivity) from the tab's "more" row.
 */
public class StationListTest extends StationUi {

    @Test
    public void listPagesToTheEndSearchesAndFilters() {
        signIn("13800000001", "123456");
        MainActivity main = stationTab(LAT, LNG, "510104");
        tap(main.findViewById(R.id.station_item), "查看更多");
        StationActivity screen = next(StationActivity.class);
        View list = screen.findViewById(R.id.station_list);
        SmartRefreshLayout refresh = screen.findViewById(R.id.station_refresh);
        // The first page holds 10 rows.
        waitFor(() -> rows(list) == 10);
        // Chengdu has 13 stations: page 2 brings 3, page 3 is empty and adds nothing.
        pull(refresh, refresh::autoLoadMore);
        waitFor(() -> rows(list) == 13);
        pull(refresh, refresh::autoLoadMore);
        // A load on the last, empty page must leave the count at 13, with no rows cleared or
        // duplicated.
        assertEquals(13, rows(list));

        search(screen, "壳牌");
        waitFor(() -> rows(list) == 2);
        assertEquals(Arrays.asList("壳牌成都人民南路加油站", "壳牌成都武侯祠加油站"), names(list));
        // A name no station has: the empty state; pulling down drops the keyword again.
        search(screen, "加气站");
        waitFor(() -> texts(screen.findViewById(R.id.station_transition)).contains("暂无数据"));
        pull(refresh, refresh::autoRefresh);
        waitFor(() -> rows(list) == 10);
        // Pull-to-refresh also empties the search box, not only the results.
        assertEquals("", ((EditText) screen.findViewById(R.id.station_input)).getText().toString());

        choose(screen.findViewById(R.id.station_filter_no), "全部油号", "98#");
        waitFor(() -> rows(list) == 3);
        // Only three stations sell 98#, and at least one row now shows the price 8.45.
        assertEquals(Arrays.asList("中国石油成都天府广场加油站", "壳牌成都人民南路加油站", "中国石油成都温江光华大道加油站"), names(list));
        assertTrue(texts(list).contains("8.45"));
        choose(screen.findViewById(R.id.station_filter_sort), "距离最近", "价格最低");
        waitFor(() -> names(list).get(0).equals("中国石油成都温江光华大道加油站"));
        // Sorting by price keeps the 98# filter, so the same three stations come back, cheapest
        // first.
        assertEquals(Arrays.asList("中国石油成都温江光华大道加油站", "中国石油成都天府广场加油站", "壳牌成都人民南路加油站"), names(list));
        choose(screen.findViewById(R.id.station_filter_brand), "全部品牌", "中石油");
        waitFor(() -> rows(list) == 2);
        // The brand filter drops the one Shell station but keeps the price order of the two left.
        assertEquals(Arrays.asList("中国石油成都温江光华大道加油站", "中国石油成都天府广场加油站"), names(list));
    }

    @Test
    public void failedFixStillListsOnPull() {
        // Location allowed but no provider on: the fix fails, and pulling down lists stations
        // with no area.
        setLocation(LAT, LNG, "510104");
        // Only GPS is turned off here; unlike the tab test, the network provider is left as it is.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // setup runs the activity through create, start and resume, so the position lookup is
        // tried before the pull.
        StationActivity screen = Robolectric.buildActivity(StationActivity.class).setup().get();
        SmartRefreshLayout refresh = screen.findViewById(R.id.station_refresh);
        // Lets the failed lookup finish before the pull, so the refresh is what loads the list.
        settle();
        pull(refresh, refresh::autoRefresh);
        waitFor(() -> rows(screen.findViewById(R.id.station_list)) == 10);
    }

    private static void search(StationActivity screen, String keyword) {
        EditText input = screen.findViewById(R.id.station_input);
        input.setText(keyword);
        // Firing IME_ACTION_SEARCH on the field runs its editor-action listener, as the keyboard's
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Opens a filter and picks an entry of its popup.
     */
    private static void choose(View filter, String label, String entry) {
        tap(filter, label);
        // The popup is read right after the tap, so it must be the one this filter opened; its
        // entries may arrive later, hence the wait.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        waitFor(() -> find(popup, entry) != null);
        tap(popup, entry);
    }
}
