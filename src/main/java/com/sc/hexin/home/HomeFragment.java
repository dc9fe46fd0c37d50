/*
 * Hosts a two-page pager, station list first and wash-car list second, under a tab strip kept in
 * step with it both ways, plus an unread-message badge that opens the message screen. refresh
 * fires three independent requests: home adverts, whose first position-1 entry with children
 * becomes the carousel of both pages; navigation entries pushed to both pages; and the unread
 * count. refresh runs only while the inherited initialize flag is true, and it clears that flag at
 * once. An EventBus event tagged with this class's simple name sets the flag and refreshes, while
 * becoming visible refreshes only once the stored privacy flag is true.
 */
package com.sc.hexin.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.R;
import com.sc.hexin.car.WashCarFragment;
import com.sc.hexin.home.entity.HomeEntity;
import com.sc.hexin.home.entity.NavigationEntity;
import com.sc.hexin.message.MessageActivity;
import com.sc.hexin.station.StationFragment;
import com.sc.hexin.tool.base.BaseFragment;
import com.sc.hexin.tool.base.FragmentAdapter;
import com.sc.hexin.tool.entity.EventBusEntity;
import com.sc.hexin.tool.entity.FragmentEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.sc.hexin.view.HomeTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 主页滚到到顶部
     */
    public static final int HOME_SCROLL_TOP = 0x0a;

    /**
     * 主页滚动到最底部
     */
    public static final int HOME_SCROLL_DOWN = 0x0b;

    /**
     * 主页向上滚动
     */
    public static final int HOME_SCROLL_UP = 0x0c;

    private RelativeLayout msgBackground;
    private TextView msgTextView;
    private HomeTabLayout tabLayout;
    private ViewPager viewPager;
    private StationFragment stationFragment;
    private WashCarFragment washCarFragment;
    /**
     * Order sets the page indices: 0 is the station page and 1 the wash-car page, which
     * onRequestPermissionsResult relies on when it checks getCurrentItem() == 1.
     */
    private final List<FragmentEntity> dataSource = new ArrayList<>();
    /**
     * Refilled on every successful home fetch; the carousel pass below uses the first matching
     * entry in this list.
     */
    private List<HomeEntity> homeEntityList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        msgBackground = mContentView.findViewById(R.id.home_msg);
        msgTextView = mContentView.findViewById(R.id.home_msg_tv);
        tabLayout = mContentView.findViewById(R.id.home_tab);
        viewPager = mContentView.findViewById(R.id.home_page);

        // Registered here and unregistered in onDestroy, so onEvent can deliver refreshes for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
        msgBackground.setOnClickListener(this);
        // Tab taps move the pager and onPageSelected moves the tab back, so either control keeps
        // the other in step.
        tabLayout.setTabLayoutListener(position -> viewPager.setCurrentItem(position));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both pages are kept in fields so visibility changes, carousel data and navigation data
        // can be pushed to them directly.
        stationFragment = new StationFragment();
        dataSource.add(new FragmentEntity(stationFragment));
        washCarFragment = new WashCarFragment();
        dataSource.add(new FragmentEntity(washCarFragment));
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), dataSource);
        viewPager.setAdapter(adapter);
        // With the limit equal to the page count (2), neither page is destroyed while off screen,
        // so both keep the data refresh pushes into them.
        viewPager.setOffscreenPageLimit(dataSource.size());
        viewPager.setCurrentItem(0);
        // The tab is set directly so it shows page 0 from the start instead of waiting for a
        // page-change callback.
        tabLayout.setPosition(viewPager.getCurrentItem());
    }

    /**
     * Forwards visibility to both pages and refreshes on becoming visible; the null checks cover
     * calls that arrive before initView has created the pages.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (stationFragment != null) {
            stationFragment.setRootVisibleToUser(isVisibleToUser);
        }
        if (washCarFragment != null) {
            washCarFragment.setRootVisibleToUser(isVisibleToUser);
        }
        if (isVisibleToUser) {
            // An absent flag reads as false, so no request is made until the stored privacy
            // agreement is true; even then refresh still needs initialize to be true.
            boolean privateAgree = SharedPreferenceUtils.getInstance().getBoolean("app_private", "app_private_data", false);
            if (privateAgree) {
                refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_msg) {
            // COMMON_REQUEST_CODE is matched in onActivityResult to recount unread messages on
            // return.
            startActivityForResult(new Intent(getContext(), MessageActivity.class), COMMON_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMON_REQUEST_CODE) {
            loadMsg();
        }
    }

    /**
     * Both pages ask for location with code 101 while on show, so the result goes to the page on
     * show; LocationManagerKit serves one listener at a time, so handing it to both would leave
     * the wash-car page without its fix.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (washCarFragment != null && viewPager.getCurrentItem() == 1) {
            washCarFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (stationFragment != null) {
            stationFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity event) {
        // Every EventBusEntity post reaches this subscriber, so events tagged for other screens
        // are dropped here.
        if (!TextUtils.equals(event.getTag(), HomeFragment.class.getSimpleName())) {
            return;
        }
        // Setting the flag first lets this refresh pass the guard in refresh even if an earlier
        // run already cleared it.
        initialize = true;
        refresh();
    }

    private void refresh() {
        if (!initialize) {
            return;
        }
        // Cleared before the requests go out, so further triggers do nothing until the flag is set
        // again; the three requests run independently and can finish in any order.
        initialize = false;
        HeXinNetworkManager.getInstance().getHome(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                String json = HeXinNetworkManager.getInstance().toJson(data);
                try {
                    JSONObject root = new JSONObject(json);
                    JSONArray advert = root.getJSONArray("advert");
                    // The list is cleared only after the advert array has parsed, so a reply
                    // without advert throws first and leaves the previous entries in place.
                    homeEntityList.clear();
                    for (int i = 0; i < advert.length(); i++) {
                        // Entries that fail to convert come back null and are skipped rather than
                        // stored.
                        HomeEntity entity = HeXinNetworkManager.getInstance().getEntity(advert.getString(i), HomeEntity.class);
                        if (entity != null) {
                            homeEntityList.add(entity);
                        }
                    }
                    for (HomeEntity entity : homeEntityList) {
                        // Only an entry with position 1 and at least one child qualifies, and the
                        // first such one wins: for positions [2, 1, 1], all with children, the
                        // second entry feeds both carousels and the loop stops.
                        if (entity.getPosition() != 1 || entity.getChildren() == null || entity.getChildren().size() <= 0) {
                            continue;
                        }
                        if (stationFragment != null) {
                            stationFragment.setCarouselData(entity.getChildren());
                        }
                        if (washCarFragment != null) {
                            washCarFragment.setCarouselData(entity.getChildren());
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int resultCode) {

            }
        });
        HeXinNetworkManager.getInstance().getNavigation(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                String json = HeXinNetworkManager.getInstance().toJson(data);
                try {
                    JSONObject root = new JSONObject(json);
                    JSONArray arrays = root.getJSONArray("list");
                    // Built fresh each time, so a reply with an empty list hands both pages an
                    // empty list, while the failure paths below hand them null.
                    List<NavigationEntity> entities = new ArrayList<>();
                    for (int i = 0; i < arrays.length(); i++) {
                        NavigationEntity entity = HeXinNetworkManager.getInstance().getEntity(arrays.getString(i), NavigationEntity.class);
                        if (entity != null) {
                            entities.add(entity);
                        }
                    }
                    if (stationFragment != null) {
                        stationFragment.setNavigationData(entities);
                    }
                    if (washCarFragment != null) {
                        washCarFragment.setNavigationData(entities);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a list array ends the same way as a request error: both
                    // pages receive null navigation data.
                    if (stationFragment != null) {
                        stationFragment.setNavigationData(null);
                    }
                    if (washCarFragment != null) {
                        washCarFragment.setNavigationData(null);
                    }
                }
            }

            @Override
            public void onError(int resultCode) {
                if (stationFragment != null) {
                    stationFragment.setNavigationData(null);
                }
                if (washCarFragment != null) {
                    washCarFragment.setNavigationData(null);
                }
            }
        });
        // The unread count is reloaded on every refresh, independently of the two requests above.
        loadMsg();
    }

    private void loadMsg() {
        HeXinNetworkManager.getInstance().getMessageCount(count -> {
            // Counts of zero or below hide the badge, and -1 is also rewritten to the text 0; so 5
            // shows 5, while 0 and -1 stay hidden.
            msgTextView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
            msgTextView.setText(count == -1 ? String.valueOf(0) : String.valueOf(count));
        });
    }
}
