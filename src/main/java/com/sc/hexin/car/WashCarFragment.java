/*
 * Runs the car-wash home tab: a carousel, navigation icons and up to five nearby shops. Its
 * carousel and navigation data are pushed in from outside via setCarouselData and
 * setNavigationData. The first time the fragment becomes visible, and on every pull-to-refresh,
 * start checks location permission, locates, and on a successful fix loadData requests the price
 * and the shop list for the fix's area code. Scroll movement is reported to MainActivity as codes
 * 10, 11 or 12, kept in oldStatus and replayed when the tab is shown again. An EventBus event
 * carrying this class's name scrolls the page back to the top.
 */
package com.sc.hexin.car;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.amap.api.location.AMapLocation;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.car.view.WashCarView;
import com.sc.hexin.home.HomeFragment;
import com.sc.hexin.home.HomeSearchActivity;
import com.sc.hexin.home.NavigationHelp;
import com.sc.hexin.home.entity.HomeItemEntity;
import com.sc.hexin.home.entity.NavigationEntity;
import com.sc.hexin.home.view.NavigationIndicatorView;
import com.sc.hexin.home.view.NavigationView;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseFragment;
import com.sc.hexin.tool.entity.EventBusEntity;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.OnViewNoDoubleClickListener;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.CarouselLayout;
import com.sc.hexin.tool.view.TransitionView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 洗车首页
 */
public class WashCarFragment extends BaseFragment {

    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 轮播数据
     */
    private List<HomeItemEntity> carouselList;
    /**
     * The same list object is handed to washCarView once in initView, and loadData clears and
     * refills it in place before notifying, so the field must not be reassigned.
     */
    private List<WashCarEntity> dataSource = new ArrayList<>();
    private CarouselLayout carouselLayout;
    private TransitionView transitionView;
    private NestedScrollView scrollView;
    private LinearLayout searchBackground;
    private WashCarView washCarView;
    private NavigationView navigationView;
    private NavigationIndicatorView indicatorView;
    /**
     * 洗车价格
     */
    private WashCarPriceEntity mPriceEntity;

    /**
     * Set by setRootVisibleToUser; the carousel runs only while this flag and isVisibleToUser are
     * both true at the time setRootVisibleToUser is called.
     */
    private boolean isRootVisibleToUser;
    /**
     * Set by setUserVisibleHint; onEvent scrolls to the top only while this is true.
     */
    private boolean isVisibleToUser;

    /**
     * Last scroll code sent to MainActivity, 0 until the first scroll; setUserVisibleHint replays
     * it, using 10 in place of 0.
     */
    private int oldStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.wash_car_fragment;
    }

    @Override
    protected void initView() {
        smartRefreshLayout = mContentView.findViewById(R.id.wash_car_fragment_refresh);
        transitionView = mContentView.findViewById(R.id.car_transition);
        washCarView = mContentView.findViewById(R.id.car_list);
        searchBackground = mContentView.findViewById(R.id.wash_car_search);
        carouselLayout = mContentView.findViewById(R.id.wash_car_carousel);
        navigationView = mContentView.findViewById(R.id.wash_car_navigation);
        indicatorView = mContentView.findViewById(R.id.wash_car_navigation_indicator);
        scrollView = mContentView.findViewById(R.id.wash_car_scroller);
        // Registered here and unregistered in onDestroy, so onEvent receives events only between
        // those two calls.
        EventBus.getDefault().register(this);

        // A refresh sends an event tagged with HomeFragment's name and reruns start; the spinner
        // stops only when setNavigationData is called.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            sendEvent(HomeFragment.class.getSimpleName());
            start();
        });
        // The position indexes carouselList, the list whose image URLs were given to the carousel
        // in setCarouselData, so both follow the same order.
        carouselLayout.setCarouselListener((position, path) -> {
            HomeItemEntity itemEntity = carouselList.get(position);
            if (itemEntity != null) {
                NavigationHelp.carousel(getContext(), itemEntity);
            }
        });
        searchBackground.setOnClickListener(new OnViewNoDoubleClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(getContext(), HomeSearchActivity.class);
                // The search screen gets the value 1 under request_data.
                intent.putExtra("request_data", 1);
                startActivity(intent);
            }
        });
        navigationView.setAdapterListener((position, object) -> {
            NavigationEntity item = (NavigationEntity) object;
            NavigationHelp.navigation(getContext(), item);
        });
        // The navigation strip's scroll direction is passed straight to the indicator.
        navigationView.setScrollerListener(isRight -> indicatorView.scroller(isRight));

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: at the top (scrollY 0) code 10 is sent; moving from 100 to 150 sends
                // 11; moving from 150 to 100 sends 12. Equal offsets above 0 send nothing.
                if (scrollY <= 0) {
                    oldStatus = 10;
                    sendEvent(MainActivity.class.getSimpleName(), 10);
                } else if (scrollY > oldScrollY) {
                    oldStatus = 11;
                    sendEvent(MainActivity.class.getSimpleName(), 11);
                } else if (scrollY < oldScrollY) {
                    oldStatus = 12;
                    sendEvent(MainActivity.class.getSimpleName(), 12);
                }
            }
        });

        washCarView.setDataSource(dataSource);
        // The login check comes before anything else; a shop object opens its detail screen under
        // request_data, and a null object opens WashCarActivity.
        washCarView.setAdapterListener((position, object) -> {
            if (HeXinKit.needsLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            WashCarEntity carEntity = (WashCarEntity) object;
            if (object != null) {
                Intent intent = new Intent(getContext(), WashCarDetailActivity.class);
                intent.putExtra("request_data", carEntity);
                startActivity(intent);
            } else {
                startActivity(new Intent(getContext(), WashCarActivity.class));
            }
        });
    }

    /**
     * Results under any other request code are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // COMMON_REQUEST_CODE matches the request made in start(). A denial shows a toast.
        if (requestCode == COMMON_REQUEST_CODE) {
            if (PermissionManagerKit.getInstance().checkEnablePermission(grantResults) == 0) {
                location();
            } else {
                ToastUtil.shortToast(getString(R.string.err_permission));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 首次定位 经纬度
     */
    private AMapLocation mapLocation;

    /**
     * The fix is stored before the success check, and loadData runs only on success; loadData also
     * returns early while no fix is stored.
     */
    private void location() {
        LocationManagerKit.getInstance()
                .startLocation(aMapLocation -> {
                    mapLocation = aMapLocation;
                    if (mapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        return;
                    }
                    loadData();
                });
    }

    /**
     * Stops the carousel whenever either visibility flag is false; both do nothing until initView
     * has bound carouselLayout.
     */
    public void setRootVisibleToUser(boolean rootVisibleToUser) {
        isRootVisibleToUser = rootVisibleToUser;
        if (isRootVisibleToUser && isVisibleToUser) {
            if (carouselLayout != null) {
                carouselLayout.onStartCarousel();
            }
        } else {
            if (carouselLayout != null) {
                carouselLayout.onStopCarousel();
            }
        }
    }

    /**
     * The list is kept even before the view is bound, but the carousel only receives its image
     * URLs, in list order, once carouselLayout exists and the list is non-null.
     */
    public void setCarouselData(List<HomeItemEntity> dataSource) {
        carouselList = dataSource;
        if (carouselLayout != null && carouselList != null) {
            List<String> list = new ArrayList<>();
            for (HomeItemEntity entity : carouselList) {
                list.add(entity.getImageUrl());
            }
            carouselLayout.setDataSource(list);
        }
    }

    /**
     * A non-null list finishes the refresh as a success and replaces the icons; a null list
     * finishes it as a failure and keeps the old icons.
     */
    public void setNavigationData(List<NavigationEntity> list) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh(list != null);
        }
        if (navigationView != null && list != null) {
            navigationView.setDataSource(list);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // initialize, kept by the base class, makes start run only on the first time the
            // fragment becomes visible; later loads come from pull-to-refresh.
            sendEvent(MainActivity.class.getSimpleName(), oldStatus == 0 ? 10 : oldStatus);
            if (initialize) {
                initialize = false;
                this.start();
            }
        }
    }

    /**
     * Delivered on the main thread, so the scroll view can be moved directly; the recorded status
     * 10 matches the top position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity entity) {
        if (TextUtils.equals(entity.getTag(), WashCarFragment.class.getSimpleName()) && isVisibleToUser) {
            oldStatus = 10;
            scrollView.fullScroll(NestedScrollView.FOCUS_UP);
        }
    }

    /**
     * An empty array means location permission is held, so locating starts at once; otherwise the
     * request uses COMMON_REQUEST_CODE, which onRequestPermissionsResult handles.
     */
    private void start() {
        String[] permission = PermissionManagerKit.getInstance().checkLocationPermission(getActivity());
        if (permission.length == 0) {
            this.location();
        } else {
            PermissionManagerKit.getInstance().requestPermission(getActivity(), permission, COMMON_REQUEST_CODE);
        }
    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        if (mapLocation == null) {
            return;
        }
        // The price response only reaches washCarView; its errors are ignored.
        HeXinNetworkManager.getInstance()
                .washCarPrice(mapLocation.getAdCode(), new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        mPriceEntity = HeXinNetworkManager.getInstance().getEntity(data, WashCarPriceEntity.class);
                        washCarView.setPriceEntity(mPriceEntity);
                    }

                    @Override
                    public void onError(int code) {

                    }
                });

        // The full area code and its first four characters are sent, so the area code needs at
        // least four characters; longitude and latitude come from the same fix.
        HeXinNetworkManager.getInstance()
                .washCarList(mapLocation.getAdCode(), mapLocation.getAdCode().substring(0, 4),
                        null, null, mapLocation.getLongitude(),
                        mapLocation.getLatitude(), 1, 0, new OnCommonCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                ResponsePageEntity entity = (ResponsePageEntity) data;
                                if (entity == null) {
                                    return;
                                }
                                // An empty page shows the empty state but leaves the old entries
                                // in dataSource.
                                if (entity.getList() == null || entity.getList().size() == 0) {
                                    transitionView.onEmpty();
                                    return;
                                }
                                if (dataSource.size() > 0) {
                                    dataSource.clear();
                                }
                                // at most 5 entries are shown
                                WashCarEntity carEntity;
                                for (Object object : entity.getList()) {
                                    carEntity = HeXinNetworkManager.getInstance()
                                            .getEntity(object, WashCarEntity.class);
                                    // Entries that fail to parse are skipped and do not count
                                    // toward the five.
                                    if (carEntity != null) {
                                        dataSource.add(carEntity);
                                    }
                                    if (dataSource.size() >= 5) {
                                        break;
                                    }
                                }
                                transitionView.onSuccess();
                                washCarView.notifyData();
                            }

                            @Override
                            public void onError(int code) {
                                // A failed list request shows the failure state, while the shops
                                // already shown stay in dataSource.
                                transitionView.onFail();
                            }
                        });


    }
}
