package com.sc.hexin.order;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sc.hexin.AppTest;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the order tests share: the order tab of the main screen, its lists and their rows.
 */
abstract class OrderUi extends AppTest {

    /**
     * The main screen of a returning user (privacy agreed, signed in) on its order tab, once the
     * "all" tab holds the given number of rows.
     */
    static MainActivity ordersTab(String mobile, String password, int rows) {
        SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
        setLocation(30.6595, 104.0657, "510104");
        signIn(mobile, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_order).performClick();
        RecyclerView all = list(main, 0);
        waitFor(() -> all.getAdapter().getItemCount() == rows);
        return main;
    }

    /**
     * Selects a tab (0 all, 1 pending, 2 complete, 3 cancelled) and returns its list.
     */
    static RecyclerView tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.order_tab)).getTabAt(index).select();
        return list(main, index);
    }

    static RecyclerView list(MainActivity main, int index) {
        return page(main, index).findViewById(R.id.order_item_list);
    }

    static View page(MainActivity main, int index) {
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_view_page + ":1");
        return orders.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_pager + ":" + index).getView();
    }

    /**
     * The row at the position, laid out.
     */
    static View row(RecyclerView list, int position) {
        return lay(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    static String startedClass() {
        return shadowOf(app()).peekNextStartedActivity().getComponent().getClassName();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static <T extends View> T lay(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    static void assertStarted(Class<?> cls) {
        assertEquals(cls.getName(), startedClass());
    }
}
