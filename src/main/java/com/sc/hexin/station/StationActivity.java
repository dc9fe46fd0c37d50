/*
 * Lists fuel stations near the user and lets the list be narrowed by oil type, brand and sort
 * order, or searched by keyword. Every list load goes through loadData, which reads the shared
 * filter fields (keyword, oilEntity, brandEntity, sortEntity) and the last location fix each time
 * it builds a request. A new filter therefore only needs to set its field and call loadData(true).
 * loadData(true) restarts at page 1 and replaces dataSource, while loadData(false) appends the
 * next page. The location fix and the oil-type list arrive by separate callbacks in either order,
 * and each filter popup is built on its first tap and then reused.
 */
package com.sc.hexin.station;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lihang.ShadowLayout;
import com.sc.hexin.R;
import com.sc.hexin.order.StationExternalOrderActivity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.station.entity.StationWindowEntity;
import com.sc.hexin.station.view.StationView;
import com.sc.hexin.station.window.StationListWindow;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ScreenUtil;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class StationActivity extends BaseActivity implements View.OnClickListener {

    private StatusBarLayout barLayout;

    private TransitionView transitionView;
    private SmartRefreshLayout refreshLayout;

    private LinearLayout noBackground;
    private TextView noTextView;
    private ImageView noImageView;

    private LinearLayout brandBackground;
    private TextView brandTextView;
    private ImageView brandImageView;

    private LinearLayout sortBackground;
    private TextView sortTextView;
    private ImageView sortImageView;

    private TextView mapTextView;

    private StationView stationView;
    private ShadowLayout shadowLayout;
    private EditText editText;

    /**
     * Search text from the input box. When it is null or empty, loadData sends the area code
     * instead. Pull-to-refresh clears it.
     */
    private String keyword;

    /**
     * Oil types from the server, with a leading no-filter entry. It stays null until loadOil
     * succeeds, and the oil tab checks for that.
     */
    private List<StationWindowEntity> oilDataSource;
    /**
     * Last oil choice. It is null until one is made, and getOil turns null or the placeholder
     * entry into no filter.
     */
    private StationWindowEntity oilEntity;

    private StationListWindow brandWindow;
    private StationListWindow sortWindow;
    private StationListWindow oilWindow;

    /**
     * Last sort and brand choices. Both are null until chosen, and getSort and getBrand turn null
     * into their defaults.
     */
    private StationWindowEntity sortEntity;
    private StationWindowEntity brandEntity;

    /**
     * The single list behind stationView. Refreshes clear it and load-more appends to it. The view
     * only shows changes after notifyData.
     */
    private final List<StationEntity> dataSource = new ArrayList<>();

    /**
     * Last successful location fix. While it is null, requests send no area code and 0 for both
     * coordinates.
     */
    private AMapLocation mapLocation;

    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each response that
     * carries a list.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.station_activity;
    }

    @Override
    protected void initView() {
        //bar
        barLayout = findViewById(R.id.station_bar);
        transitionView = findViewById(R.id.station_transition);
        refreshLayout = findViewById(R.id.station_refresh);
        editText = findViewById(R.id.station_input);
        noBackground = findViewById(R.id.station_filter_no);
        noTextView = findViewById(R.id.station_filter_no_tv);
        noImageView = findViewById(R.id.station_filter_no_iv);
        brandBackground = findViewById(R.id.station_filter_brand);
        brandTextView = findViewById(R.id.station_filter_brand_tv);
        brandImageView = findViewById(R.id.station_filter_brand_iv);
        sortBackground = findViewById(R.id.station_filter_sort);
        sortTextView = findViewById(R.id.station_filter_sort_tv);
        sortImageView = findViewById(R.id.station_filter_sort_iv);
        mapTextView = findViewById(R.id.station_map);
        stationView = findViewById(R.id.station_list);
        shadowLayout = findViewById(R.id.station_map_background);
        noBackground.setOnClickListener(this);
        brandBackground.setOnClickListener(this);
        sortBackground.setOnClickListener(this);
        mapTextView.setOnClickListener(this);
        barLayout.getRightTextView()
                .setOnClickListener(view -> startActivity(new Intent(StationActivity.this, StationExternalOrderActivity.class)));
        // Only the IME search action starts a search. Returning true consumes it, and other
        // actions fall through to default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索功能
                keyword = editText.getText().toString();
                hideInput(editText);
                loadData(true);
                return true;
            }
            return false;
        });
        // Status 0 keeps the map button's shadow background 15dp from the right edge. Any other
        // status sets a -80dp margin, which slides it past the right edge.
        stationView.setStatusListener(status -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowLayout.getLayoutParams();
            if (status == 0) {
                layoutParams.rightMargin = ScreenUtil.dp2px(15f);
            } else {
                layoutParams.rightMargin = ScreenUtil.dp2px(-80f);
            }
            shadowLayout.setLayoutParams(layoutParams);
        });
        // Pull-to-refresh drops any search keyword first, so the reload falls back to the
        // area-code query.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            editText.setText("");
            editText.clearFocus();
            keyword = null;
            loadData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        // The view is given this same list instance, so later changes to dataSource appear on
        // notifyData without passing the list again.
        stationView.setDataSource(dataSource);
        stationView.setFooter(false);
        stationView.addItemClickListener((position, object) -> {
            StationEntity entity = (StationEntity) object;
            if (entity == null) return;
            Intent intent;
            // Entities flagged as coupons open the coupon page and the rest open the plain detail
            // page. Both receive the entity under the request_data key.
            if (entity.isCoupons()) {
                //优惠卷
                intent = new Intent(this, StationCouponsActivity.class);
            } else {
                //普通详情
                intent = new Intent(this, StationDetailActivity.class);
            }
            intent.putExtra("request_data", entity);
            startActivity(intent);
        });
        // An empty array means the location permissions are already granted. COMMON_REQUEST_CODE must
        // match the check in onRequestPermissionsResult.
        String[] permissions = PermissionManagerKit.getInstance().checkLocationPermission(this);
        if (permissions.length == 0) {
            location();
        } else {
            PermissionManagerKit.getInstance().requestPermission(this, permissions, COMMON_REQUEST_CODE);
        }
        // Oil types load on their own, at the same time as the location lookup. The oil filter
        // window is built on the first tap after they have arrived; a tap before that, or after
        // the request failed, asks for them again.
        loadOil();
    }

    /**
     * Each filter tab highlights itself (blue text, up arrow) before showing its popup. The
     * popup's dismiss listener restores black text and the down arrow whether it closed on a
     * choice or any other way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_filter_no:
                // A tap before the oil list has arrived only starts another fetch. The user must
                // tap again after it has loaded.
                if (oilDataSource == null) {
                    loadOil();
                    return;
                }
                // The window is built once, so it keeps the oil list as it was at the first
                // successful tap.
                if (oilWindow == null) {
                    oilWindow = new StationListWindow(this);
                    oilWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            noTextView.setTextColor(getResources().getColor(R.color.text_black));
                            noImageView.setImageResource(R.drawable.station_down);
                        }
                    });
                    oilWindow.setDataSource(oilDataSource);
                    oilWindow.setItemClickListener((position, object) -> {
                        oilWindow.dismiss();
                        // A choice is stored and the list reloads from page 1. For the first entry
                        // the label shows the placeholder's own text.
                        oilEntity = (StationWindowEntity) object;
                        noTextView.setText(oilEntity.getOilName());
                        loadData(true);
                    });
                }
                noTextView.setTextColor(getResources().getColor(R.color.text_blue));
                noImageView.setImageResource(R.drawable.station_up);
                oilWindow.showPopupWindow(noBackground);
                break;
            case R.id.station_filter_brand:
                if (brandWindow == null) {
                    // The first entry is the placeholder with an empty code, and getBrand
                    // recognises it by its name. The other entries carry codes 1 to 4.
                    List<StationWindowEntity> list = new ArrayList<>();
                    list.add(new StationWindowEntity("", getString(R.string.station_brand), true));
                    list.add(new StationWindowEntity(String.valueOf(1), getString(R.string.station_zsy)));
                    list.add(new StationWindowEntity(String.valueOf(2), getString(R.string.station_zsh)));
                    list.add(new StationWindowEntity(String.valueOf(3), getString(R.string.station_k)));
                    list.add(new StationWindowEntity(String.valueOf(4), getString(R.string.station_other)));

                    brandWindow = new StationListWindow(this);
                    brandWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            brandTextView.setTextColor(getResources().getColor(R.color.text_black));
                            brandImageView.setImageResource(R.drawable.station_down);
                        }
                    });
                    brandWindow.setDataSource(list);
                    brandWindow.setItemClickListener((position, object) -> {
                        brandWindow.dismiss();
                        brandEntity = (StationWindowEntity) object;
                        brandTextView.setText(brandEntity.getOilName());
                        loadData(true);
                    });
                }
                brandTextView.setTextColor(getResources().getColor(R.color.text_blue));
                brandImageView.setImageResource(R.drawable.station_up);
                brandWindow.showPopupWindow(brandBackground);
                break;
            case R.id.station_filter_sort:
                if (sortWindow == null) {
                    List<StationWindowEntity> list = new ArrayList<>();
                    // There are only two sort choices, and the first is created with the same
                    // extra true flag as the oil and brand placeholders.
                    list.add(new StationWindowEntity(getString(R.string.station_short_distance), true));
                    list.add(new StationWindowEntity(getString(R.string.station_short_price)));

                    sortWindow = new StationListWindow(this);
                    sortWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            sortTextView.setTextColor(getResources().getColor(R.color.text_black));
                            sortImageView.setImageResource(R.drawable.station_down);
                        }
                    });
                    sortWindow.setDataSource(list);
                    sortWindow.setItemClickListener((position, object) -> {
                        sortWindow.dismiss();
                        sortEntity = (StationWindowEntity) object;
                        // Sort entries are labelled through getName, while oil and brand entries
                        // use getOilName.
                        sortTextView.setText(sortEntity.getName());
                        loadData(true);
                    });
                }
                sortTextView.setTextColor(getResources().getColor(R.color.text_blue));
                sortImageView.setImageResource(R.drawable.station_up);
                sortWindow.showPopupWindow(sortBackground);
                break;
            case R.id.station_map:
                startActivity(new Intent(this, StationMapActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request sent from initView is handled. A result of 0 from checkEnablePermission
        // starts the location lookup. Anything else shows a toast, and the list stays unloaded
        // until a refresh or filter choice.
        if (requestCode == COMMON_REQUEST_CODE) {
            int result = PermissionManagerKit.getInstance().checkEnablePermission(grantResults);
            if (result == 0) {
                location();
            } else {
                ToastUtil.shortToast(getString(R.string.err_permission));
            }
        }
    }

    /**
     * Only a fix with error code 0 is stored, and it reloads the list. After a failed fix the
     * first load waits for a refresh or a filter choice, which send no area and 0,0.
     */
    private void location() {
        LocationManagerKit.getInstance().startLocation(aMapLocation -> {
            int code = aMapLocation.getErrorCode();
            if (code != AMapLocation.LOCATION_SUCCESS) return;
            mapLocation = aMapLocation;
            loadData(true);
        });
    }

    /**
     * On success, stores the parsed list with a no-filter entry inserted at index 0, so an empty
     * or unparsable reply still yields a one-entry list. Errors leave oilDataSource null, so the
     * next tap on the oil tab retries.
     */
    private void loadOil() {
        HeXinNetworkManager.getInstance().stationOil(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                oilDataSource = HeXinNetworkManager.getInstance().getEntityList(data, StationWindowEntity.class);
                if (oilDataSource == null) oilDataSource = new ArrayList<>();
                oilDataSource.add(0, new StationWindowEntity("", getString(R.string.station_no), true));
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /**
     * Returns the chosen oil name. It returns null when nothing is chosen or when the placeholder
     * is chosen, and the placeholder is matched by its display text.
     */
    private String getOil() {
        if (oilEntity == null) return null;
        if (!TextUtils.equals(oilEntity.getOilName(), getString(R.string.station_no))) {
            return oilEntity.getOilName();
        }
        return null;
    }

    /**
     * Sends the brand's code rather than its name. Returns null when nothing or the placeholder is
     * chosen.
     */
    private String getBrand() {
        if (brandEntity == null) return null;
        if (!TextUtils.equals(brandEntity.getOilName(), getString(R.string.station_brand))) {
            return brandEntity.getCode();
        }
        return null;
    }

    /**
     * Returns 1 when there is no choice or the distance entry is chosen, and 2 otherwise. In the
     * shown list, 2 is reached only by the price entry.
     */
    private int getSort() {
        if (sortEntity == null)
            return 1;
        if (!TextUtils.equals(sortEntity.getName(), getString(R.string.station_short_distance))) {
            return 2;
        }
        return 1;
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            page = 1;
            // The full-screen transition view is switched to loading only while it reports itself
            // visible, such as on first load or after an empty or failed result.
            if (transitionView.isVisibility()) transitionView.onLoader();
            // Clears an earlier no-more-data state so load-more works again under the new filter.
            refreshLayout.setNoMoreData(false);
        }
        String adCode = null;
        // A keyword search is not limited to an area. Otherwise the fix's area code has its last
        // two characters replaced with 00, so 123456 becomes 123400.
        if (TextUtils.isEmpty(keyword) && mapLocation != null) {
            adCode = mapLocation.getAdCode().substring(0, mapLocation.getAdCode().length() - 2) + "00";
        }
        // With no fix, longitude and latitude are both sent as 0.
        HeXinNetworkManager.getInstance().getStation(keyword, adCode, getOil(), getBrand(), getSort(), mapLocation != null ? mapLocation.getLongitude() : 0, mapLocation != null ? mapLocation.getLatitude() : 0, page, new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null reply ends both spinners as failed and leaves the current list and page
                // untouched, so the same page is requested next time.
                if (data == null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                // The old list is cleared only once a reply arrives, so it stays visible while a
                // refresh is in flight.
                if (refresh) {
                    dataSource.clear();
                    stationView.notifyData();
                }
                List<StationEntity> entityList = HeXinNetworkManager.getInstance().getEntityList(data, StationEntity.class);
                // The empty state appears only when nothing would be shown: a null list, or an
                // empty first page after dataSource was just cleared. An empty load-more page
                // takes the else branch, and page still advances.
                if (entityList == null || (entityList.size() == 0 && dataSource.size() == 0)) {
                    //无数据
                    refreshLayout.finishRefresh(false);
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.setVisibility(View.GONE);
                    transitionView.onEmpty();
                } else {
                    // page advances before filtering, so it counts server pages, not kept rows.
                    page++;
                    // Drops stations that have no gas name. The i-- re-checks the same index after
                    // a removal: for [A, '', B], index 1 is removed, then B is tested at index 1.
                    for (int i = 0; i < entityList.size(); i++) {
                        //过滤
                        StationEntity entity = entityList.get(i);
                        if (TextUtils.isEmpty(entity.getGasName())) {
                            entityList.remove(i);
                            i--;
                        }
                    }
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    // The switch back from the transition view happens only if it was showing,
                    // which also brings the list back after an empty state.
                    if (transitionView.isVisibility()) {
                        transitionView.onSuccess();
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    dataSource.addAll(entityList);
                    stationView.notifyData();
                }
            }

            @Override
            public void onError(int code) {
                // A failure keeps the current list and page. The transition view shows its fail
                // state only if it is already visible.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (transitionView.isVisibility()) {
                    transitionView.onFail();
                }
            }
        });
    }
}
