package com.sc.hexin.station;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.home.HomeSearchActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the station tests share: the station tab after consent at a place, taps on visible texts,
 * and reading an order back from the server.
 */
abstract class StationUi extends AppTest {

    static final double LAT = 30.6595, LNG = 104.0657;

    /**
     * LocationManagerKit is a singleton: a fix still pending from an earlier test would keep that
     * test's listener.
     */
    @Before
    public void forgetPendingFix() {
        LocationManagerKit.getInstance().stopLocation();
    }

    /**
     * MainActivity after the privacy consent, at the place given, once the tab lists its stations.
     */
    static MainActivity stationTab(double latitude, double longitude, String adCode) {
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        setLocation(latitude, longitude, adCode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(main.findViewById(R.id.station_item), "查看更多") != null);
        return main;
    }

    /**
     * From the station tab's search: the keyword, then the station's row, which opens cls.
     */
    static <T extends Activity> T searchAndOpen(String keyword, String station, Class<T> cls) {
        MainActivity main = stationTab(LAT, LNG, "510104");
        tap(main.findViewById(R.id.station_search), "搜索油站名称");
        HomeSearchActivity search = next(HomeSearchActivity.class);
        EditText input = search.findViewById(R.id.home_search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> find(root(search), station) != null);
        tap(search.findViewById(R.id.home_search_station), station);
        return next(cls);
    }

    /**
     * As AppTest.next, keeping the controller for leaving the screen and coming back.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * A pull gesture, until the layout is back at rest after its request.
     */
    static void pull(SmartRefreshLayout refresh, Runnable gesture) {
        gesture.run();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return refresh.getState() == RefreshState.None;
        });
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Waits until the app's requests have come back and their callbacks have run, as a user
     * waits for a screen to finish loading.
     */
    static void settle() {
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        do {
            waitFor(() -> requests.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.runningCallsCount() > 0);
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Taps the visible text, through the nearest view that listens for clicks, once the screen has
     * loaded. A user's taps are more than a second apart (OnViewNoDoubleClickListener drops faster
     * ones).
     */
    static void tap(View root, String text) {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        click(root, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The station names of the laid-out rows of a station list; other rows by their texts.
     */
    static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            TextView name = row.findViewById(R.id.station_item_name);
            names.add(name != null ? name.getText().toString() : String.join(" ", texts(row)));
        }
        return names;
    }

    static int rows(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /**
     * The order as the server now holds it (fuel or station-coupon order).
     */
    static OrderDetailEntity serverOrder(String orderId, boolean coupon) {
        Object data = request(callback -> {
            if (coupon) {
                HeXinNetworkManager.getInstance().getCouponsDetail(orderId, callback);
            } else {
                HeXinNetworkManager.getInstance().getOilDetail(orderId, callback);
            }
        });
        return HeXinNetworkManager.getInstance().getEntity(coupon ? data : ((Map<?, ?>) data).get("info"), OrderDetailEntity.class);
    }
}
