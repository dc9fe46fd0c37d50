/*
 * Screen that lists car wash stations near the user, with area and sort popups, a keyword search,
 * and pull-to-refresh and load-more paging. Once location permission is granted, a successful
 * location fix stores the position, loads the price info and the area list for its ad code, and
 * requests the first page. Searching, refreshing, or changing the area or the sort all call
 * loadData(true), which resets paging. Load-more calls loadData(false), which appends the next
 * page to the same dataSource list that WashCarView shows. Tapping an item opens
 * WashCarDetailActivity with that item and the price entity.
 */
package com.sc.hexin.car;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.car.view.WashCarView;
import com.sc.hexin.station.entity.StationWindowEntity;
import com.sc.hexin.station.window.StationListWindow;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class WashCarActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout areaBackground;
    private LinearLayout sortBackground;
    private ImageView areaImageView;
    private ImageView sortImageView;
    private TextView areaTextView;
    private TextView sortTextView;
    private EditText editText;
    private WashCarView washCarView;
    private SmartRefreshLayout refreshLayout;
    private TransitionView transitionView;

    // data
    private StationListWindow areaWindow;
    /**
     * Chosen area, null until the user picks one; getArea turns it into the code sent with the
     * list request.
     */
    private StationWindowEntity areaEntity;
    /**
     * Filled by loadArea with the default-area entry at index 0. It stays null until that request
     * succeeds, and while it is null the area popup does not open.
     */
    private List<StationWindowEntity> areaDataSource;
    private StationListWindow sortWindow;
    private StationWindowEntity sortEntity;
    /**
     * Filled once, when the sort popup is first opened, with the distance and sales entries.
     */
    private final List<StationWindowEntity> sortDataSource = new ArrayList<>();
    // 页码
    private int page;
    /**
     * Search text from the input box; pull-to-refresh sets it back to null so the list reloads
     * unfiltered.
     */
    private String keyword;
    private AMapLocation mapLocation;
    /**
     * Shared with washCarView by reference, so adding to it or clearing it, followed by
     * notifyData, changes what the list shows.
     */
    private List<WashCarEntity> dataSource = new ArrayList<>();
    /**
     * Price info set by loadArea. It may still be null when an item is tapped, and it is passed to
     * the detail screen either way.
     */
    private WashCarPriceEntity mPriceEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.wash_car_activity;
    }

    @Override
    protected void initView() {
        this.areaBackground = findViewById(R.id.wash_car_area);
        this.sortBackground = findViewById(R.id.wash_car_sort);

        this.areaImageView = findViewById(R.id.wash_car_area_iv);
        this.sortImageView = findViewById(R.id.wash_car_sort_iv);

        this.areaTextView = findViewById(R.id.wash_car_area_tv);
        this.sortTextView = findViewById(R.id.wash_car_sort_tv);

        this.editText = findViewById(R.id.wash_car_input);
        this.washCarView = findViewById(R.id.wash_car_list);
        this.transitionView = findViewById(R.id.wash_car_transition);
        this.refreshLayout = findViewById(R.id.wash_car_refresh);

        // 设置监听
        this.areaBackground.setOnClickListener(this);
        this.sortBackground.setOnClickListener(this);

        // 输入框搜索
        this.editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard search action runs a search; any other action returns false so
            // default handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = editText.getText().toString();
                hideInput(editText);
                loadData(true);
                return true;
            }
            return false;
        });

        // Pull-to-refresh clears the search box and the keyword before reloading, so page 0 comes
        // back without a keyword filter.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            editText.setText("");
            editText.clearFocus();
            keyword = null;
            loadData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        washCarView.setDataSource(dataSource);
        washCarView.setFooter(false);
        washCarView.setAdapterListener((position, object) -> {
            WashCarEntity entity = (WashCarEntity) object;
            Intent intent = new Intent(WashCarActivity.this, WashCarDetailActivity.class);
            intent.putExtra("request_data", entity);
            intent.putExtra("wash_car_price", mPriceEntity);

            startActivity(intent);
        });

        // An empty array means no location permission is missing, so locating starts at once.
        // Otherwise the result arrives in onRequestPermissionsResult, which starts locating on
        // success.
        String[] permission = PermissionManagerKit.getInstance().checkLocationPermission(this);
        if (permission.length == 0) {
            location();
        } else {
            PermissionManagerKit.getInstance().requestPermission(this, permission, COMMON_REQUEST_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wash_car_area) {
            // The area popup cannot open until loadArea has filled the list.
            if (this.areaDataSource == null) {
                return;
            }
            // The popup and its listeners are built on the first tap and reused on later taps.
            if (areaWindow == null) {
                areaWindow = new StationListWindow(this);
                areaWindow.setDataSource(areaDataSource);
                areaWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing the popup disables the label and flips the arrow back down;
                        // opening it enables the label and shows the up arrow.
                        areaTextView.setEnabled(false);
                        areaImageView.setImageResource(R.drawable.station_down);
                    }
                });
                // Picking an area stores it, shows its name and reloads from page 0 with the new
                // area filter.
                areaWindow.setItemClickListener((position, object) -> {
                    areaWindow.dismiss();

                    StationWindowEntity entity = (StationWindowEntity) object;
                    areaEntity = entity;
                    areaTextView.setText(entity.getName());

                    loadData(true);
                });
            }
            areaTextView.setEnabled(true);
            areaImageView.setImageResource(R.drawable.station_up);
            areaWindow.showPopupWindow(areaBackground);
        } else if (id == R.id.wash_car_sort) {
            if (sortWindow == null) {
                // These entries are added only inside the null check, so a second tap does not add
                // them twice. The distance entry is built with the flag set, like the default-area
                // entry.
                sortDataSource.add(new StationWindowEntity(getString(R.string.wash_car_distance), true));
                sortDataSource.add(new StationWindowEntity(getString(R.string.wash_car_sales)));

                sortWindow = new StationListWindow(this);
                sortWindow.setDataSource(sortDataSource);
                sortWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sortTextView.setEnabled(false);
                        sortImageView.setImageResource(R.drawable.station_down);
                    }
                });
                // Picking a sort option stores it and reloads from page 0; getSortType reads the
                // stored entry.
                sortWindow.setItemClickListener((position, object) -> {
                    sortWindow.dismiss();

                    StationWindowEntity entity = (StationWindowEntity) object;
                    sortEntity = entity;
                    sortTextView.setText(entity.getName());

                    loadData(true);
                });
            }
            sortTextView.setEnabled(true);
            sortImageView.setImageResource(R.drawable.station_up);
            sortWindow.showPopupWindow(sortBackground);
        }
    }

    private void location() {
        LocationManagerKit.getInstance().startLocation(aMapLocation -> {
            // Only a fix with error code 0 is stored, and only then are the area and list requests
            // sent. Until then a refresh or a search finds no location and requests nothing.
            if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                return;
            }
            this.mapLocation = aMapLocation;
            loadArea();

            loadData(true);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // COMMON_REQUEST_CODE is the request code passed to requestPermission in initView.
        // Both places must use the same value.
        if (requestCode == COMMON_REQUEST_CODE) {
            // A result of 0 from checkEnablePermission starts locating; any other value only shows
            // the permission error toast.
            if (PermissionManagerKit.getInstance().checkEnablePermission(grantResults) == 0) {
                location();
            } else {
                ToastUtil.shortToast(getString(R.string.err_permission));
            }
        }
    }

    /**
     * Sends two independent requests keyed by the ad code, and either may finish first. Both error
     * handlers do nothing, so the price entity or area list keeps its previous value.
     */
    private void loadArea() {
        if (mapLocation == null) {
            return;
        }
        HeXinNetworkManager.getInstance().washCarPrice(mapLocation.getAdCode(), new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                mPriceEntity = HeXinNetworkManager.getInstance().getEntity(data, WashCarPriceEntity.class);
                washCarView.setPriceEntity(mPriceEntity);
            }

            @Override
            public void onError(int code) {

            }
        });
        HeXinNetworkManager.getInstance().washCarArea(mapLocation.getAdCode(), new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                areaDataSource = HeXinNetworkManager.getInstance().getEntityList(data, StationWindowEntity.class);
                if (areaDataSource == null) {
                    areaDataSource = new ArrayList<>();
                }
                // The default-area entry always goes first. getArea maps it to null, so choosing
                // it drops the area filter.
                areaDataSource.add(0, new StationWindowEntity(getString(R.string.wash_default_area), true));
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /**
     * Compares by display name. It returns 1 for distance, which is also the value when no sort
     * has been picked, and 2 for any other entry, which here is only sales.
     */
    private int getSortType() {
        String type = getString(R.string.wash_car_distance);
        if (sortEntity == null || TextUtils.equals(sortEntity.getName(), type)) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns null when no area is picked or the default entry is picked, so the request carries
     * no area code; otherwise it returns the picked entry's code.
     */
    private String getArea() {
        if (areaEntity == null || TextUtils.equals(areaEntity.getName(), getString(R.string.wash_default_area))) {
            return null;
        }
        return areaEntity.getCode();
    }

    /**
     * With refresh true it restarts from page 0 and replaces the list; with false it appends the
     * next page. Both the refresh and the load-more indicators are finished on every exit path,
     * whichever gesture started the call.
     */
    private void loadData(boolean refresh) {
        // 尚未定位时无法请求列表
        if (mapLocation == null) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            return;
        }
        if (refresh) {
            // Old items stay on screen until the response arrives; they are cleared in onSuccess,
            // not here.
            this.page = 0;
            if (transitionView.isVisibility()) {
                transitionView.onLoader();
            }
            refreshLayout.setNoMoreData(false);
        }
        // Passes the full ad code and its first four characters as separate arguments, then the
        // area code or null, the keyword, the coordinates, the sort type and the current page.
        HeXinNetworkManager.getInstance().washCarList(mapLocation.getAdCode(),
                mapLocation.getAdCode().substring(0, 4), getArea(), keyword,
                mapLocation.getLongitude(),
                mapLocation.getLatitude(),
                getSortType(), page, new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ResponsePageEntity entity = (ResponsePageEntity) data;
                        if (entity == null) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            return;
                        }
                        // Assumes ten items per page. A count of 25 gives pageCount 2, so page
                        // goes from 0 to 1 and then from 1 to 2. At page 2 the check fails and
                        // no-more-data is set. Page is advanced before the items are checked or
                        // added.
                        int pageCount = entity.getCount() / 10;
                        if (pageCount > page) {
                            page++;
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                        if (refresh) {
                            dataSource.clear();
                            washCarView.notifyData();
                        }
                        // An empty page shows the empty state only when no items remain from
                        // earlier pages.
                        if (entity.getList() == null || entity.getList().size() == 0) {
                            if (dataSource.size() == 0) {
                                transitionView.onEmpty();
                            }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            return;
                        }
                        for (Object object : entity.getList()) {
                            // Items that getEntity cannot convert come back null and are skipped.
                            WashCarEntity washCarEntity = HeXinNetworkManager.getInstance().getEntity(object, WashCarEntity.class);
                            if (washCarEntity != null) {
                                dataSource.add(washCarEntity);
                            }
                        }
                        if (transitionView.isVisibility()) {
                            transitionView.onSuccess();
                        }
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        washCarView.notifyData();
                    }

                    @Override
                    public void onError(int code) {
                        // On error the list keeps its items and the page number is unchanged, so
                        // the next load-more asks for the same page again.
                        if (transitionView.isVisibility()) {
                            transitionView.onFail();
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }
}
