/*
 * Hosts the main screen: a pager that cannot be swiped, holding home, order and self fragments and
 * driven by a custom bottom tab layout. Tab taps pass through a listener that can refuse the
 * switch, opening LoginActivity for any tab other than home while HeXinKit.needsLogin() is true.
 * Page changes feed back into the tab highlight and the status bar icon color. The activity is
 * registered with EventBus only between onStart and onStop, so events tagged with its simple class
 * name toggle the tab layout only in that window, and permission results are passed on to the home
 * and self fragments.
 */
package com.sc.hexin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.car.WashCarFragment;
import com.sc.hexin.home.HomeFragment;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.order.OrderFragment;
import com.sc.hexin.self.SelfFragment;
import com.sc.hexin.station.StationFragment;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.base.BaseActivityInterface;
import com.sc.hexin.tool.base.FragmentAdapter;
import com.sc.hexin.tool.entity.EventBusEntity;
import com.sc.hexin.tool.entity.FragmentEntity;
import com.sc.hexin.tool.statusar.StatusBarUtil;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.NoScrollerViewPager;
import com.sc.hexin.view.MainTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements BaseActivityInterface {

    /**
     * Fragments in page order; an entry's index is its pager position, and the last entry (self)
     * is the page that gets light status bar icons in onPageSelected.
     */
    private final List<FragmentEntity> dataSource = new ArrayList<>();

    private NoScrollerViewPager viewPager;
    private MainTabLayout tabLayout;
    private HomeFragment homeFragment;
    private SelfFragment selfFragment;
    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.main_view_page);
        tabLayout = findViewById(R.id.main_view_tab);

        // The boolean goes back to MainTabLayout; false is returned only when login is required.
        tabLayout.setChangeListener(position -> {
            // TAB_UP never moves the pager; it only posts events tagged with the station and wash
            // car fragment names.
            if (position == MainTabLayout.TAB_UP) {
                sendEvent(StationFragment.class.getSimpleName());
                sendEvent(WashCarFragment.class.getSimpleName());
                return true;
            }

            // Home stays reachable without login; any other position opens LoginActivity and
            // leaves the pager on its current page.
            if (HeXinKit.needsLogin() && position != MainTabLayout.TAB_HOME) {
                startActivity(new Intent(this, LoginActivity.class));
                return false;
            }

            viewPager.setCurrentItem(position);
            return true;
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setPosition(position);
                // Dark status bar icons on every page but the last: with three pages, positions 0
                // and 1 pass true and position 2 passes false.
                StatusBarUtil.setStatusBarDarkTheme(MainActivity.this, position != dataSource.size() - 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        homeFragment = new HomeFragment();
        dataSource.add(new FragmentEntity(homeFragment));
        dataSource.add(new FragmentEntity(new OrderFragment()));
        selfFragment = new SelfFragment();
        dataSource.add(new FragmentEntity(selfFragment));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), dataSource);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps every fragment alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(dataSource.size());
        viewPager.setCurrentItem(0);
        // Sets the tab highlight directly so the tab starts in step with the pager without relying
        // on the page listener.
        tabLayout.setPosition(viewPager.getCurrentItem());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 1000 ms exits. Example: exitTime 0, press at 5000 gives a gap
        // of 5000, so the hint shows and 5000 is stored; a press at 5600 (gap 600) exits; a press
        // at 6200 instead (gap 1200) would show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 1000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.shortToast(getString(R.string.main_exit));
                return false;
            } else {
                System.exit(0);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart registration pairs with the unregister in onStop, so events reach onEvent
        // only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // These fragments were created directly in initView, so the result is passed on by hand;
        // the null checks cover a result that arrives before they exist.
        if (homeFragment != null) {
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (selfFragment != null) {
            selfFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity entity) {
        super.onEvent(entity);

        // Events tagged for other subscribers are ignored; the payload is cast to int, so it must
        // be an Integer.
        if (!TextUtils.equals(entity.getTag(), MainActivity.class.getSimpleName())) return;

        int eventCode = (int) entity.getObject();
        // Codes other than 10 and 11 fall through with no effect.
        if (eventCode == 10) {
            tabLayout.switchTab(false);
        } else if (eventCode == 11) {
            tabLayout.switchTab(true);
        }
    }

}
