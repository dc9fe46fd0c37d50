/*
 * Exercises the search screen's history. Empty searches are not kept, while each search, by
 * keyboard or by icon, is added. Reusing an entry moves it to the front, and clearing after
 * confirmation empties the history for later openings too. Each reopening goes through the tab's
 * search bar and reads the history anew.
 */
package com.sc.hexin.station;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.home.HomeSearchActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Searching stations from the tab's search bar (HomeSearchActivity), with its history.
 */
public class StationSearchTest extends StationUi {

    @Test
    public void searchKeepsReusesAndClearsItsHistory() {
        MainActivity main = stationTab(LAT, LNG, "510104");
        HomeSearchActivity search = openSearch(main);
        View list = search.findViewById(R.id.home_search_station);
        View history = search.findViewById(R.id.home_search_flag);
        // Searching with nothing typed keeps no history and loads nothing.
        search.findViewById(R.id.home_search_icon).performClick();
        assertEquals(Collections.emptyList(), texts(history));

        EditText input = search.findViewById(R.id.home_search_input);
        input.setText("高新");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "高新" matches exactly one station.
        waitFor(() -> rows(list) == 1);
        assertEquals(Arrays.asList("中国石油成都高新南区加油站"), names(list));
        input.setText("壳牌");
        search.findViewById(R.id.home_search_icon).performClick();
        // The icon searches the typed text just as the keyboard action does, and the keyword is
        // recorded the same way.
        waitFor(() -> rows(list) == 2);
        search.finish();

        HomeSearchActivity again = openSearch(main);
        View againList = again.findViewById(R.id.home_search_station);
        View againHistory = again.findViewById(R.id.home_search_flag);
        // The earlier search is listed first here; the order changes only once an entry is reused.
        assertEquals(Arrays.asList("高新", "壳牌"), texts(againHistory));
        tap(againHistory, "壳牌");
        waitFor(() -> rows(againList) == 2);
        assertEquals(Arrays.asList("壳牌成都人民南路加油站", "壳牌成都武侯祠加油站"), names(againList));
        // Reusing 壳牌 moves it to the front.
        assertEquals(Arrays.asList("壳牌", "高新"), texts(againHistory));

        again.findViewById(R.id.home_search_remove).performClick();
        // Clearing asks for confirmation before anything is removed.
        tap(dialog(), "清空");
        assertEquals(Collections.emptyList(), texts(againHistory));
        again.finish();
        // A third opening shows the history stayed cleared.
        assertEquals(Collections.emptyList(), texts(openSearch(main).findViewById(R.id.home_search_flag)));
    }

    private static HomeSearchActivity openSearch(MainActivity main) {
        tap(main.findViewById(R.id.station_search), "搜索油站名称");
        return next(HomeSearchActivity.class);
    }
}
