/*
 * Searches either stations or wash-car shops by keyword, chosen once from the int extra
 * request_data, and pages the results into the matching list view. A search starts from the
 * keyboard search action, the search icon or a history tag; searches and tag taps update a
 * LinkedList history that is saved in shared preferences and shown as tags. No results load until
 * location() has stored an AMapLocation, which needs the location permission requested in
 * initView; on wash-car searches a good fix also supplies the area codes and triggers the price
 * request. Each new search calls clear() and then loadData(true); load-more calls loadData(false)
 * with the same keyword and page counter.
 */
package com.sc.hexin.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.sc.hexin.R;
import com.sc.hexin.car.WashCarDetailActivity;
import com.sc.hexin.car.entity.WashCarEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.car.view.WashCarView;
import com.sc.hexin.station.StationCouponsActivity;
import com.sc.hexin.station.StationDetailActivity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.station.view.StationView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.flow.FlowLayout;
import com.sc.hexin.tool.flow.TagAdapter;
import com.sc.hexin.tool.flow.TagFlowLayout;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 搜索站点
     */
    public static final int HOME_SEARCH_STATION = 0x00;

    /**
     * 搜索洗车
     */
    public static final int HOME_SEARCH_CAR = 0x01;

    private EditText editText;
    private ImageView clearImageView;
    private TextView backTextView;
    private ImageView removeImageView;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * The views display these lists directly through setDataSource; clear and loadData mutate them
     * and then call notifyData.
     */
    private List<StationEntity> stationEntities = new ArrayList<>();
    private List<WashCarEntity> washCarEntities = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private StationView stationView;
    private WashCarView washCarView;
    private LinkedList<String> list;
    private TransitionView transitionView;

    /**
     * pager is the page number for the next request; clear sets it to 1 for stations and 0 for
     * wash-car shops, and successful loads advance it.
     */
    private int type, pager;
    /**
     * Set only when a search or tag tap runs, not while typing, so load-more keeps using the last
     * searched keyword.
     */
    private String keyword;

    /**
     * Stays null until the first location callback; loadData returns early while it is null.
     */
    private AMapLocation mapLocation;
    private String provinceId, cityId;
    /**
     * Filled by loadPrice and passed to the detail screen; it may still be null if the price
     * request has not returned or has failed.
     */
    private WashCarPriceEntity mPriceEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.home_saearch_activity;
    }

    @Override
    protected void initView() {
        editText = findViewById(R.id.home_search_input);
        clearImageView = findViewById(R.id.home_search_clear);
        backTextView = findViewById(R.id.home_search_cancel);
        removeImageView = findViewById(R.id.home_search_remove);
        mFlowLayout = findViewById(R.id.home_search_flag);
        stationView = findViewById(R.id.home_search_station);
        washCarView = findViewById(R.id.home_search_wash_car);
        refreshLayout = findViewById(R.id.home_search_refresh);
        transitionView = findViewById(R.id.home_search_transition);
        mInflater = LayoutInflater.from(this);

        // Starts in the success state, so an empty screen shows until a search runs.
        transitionView.onSuccess();
        findViewById(R.id.home_search_icon).setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        removeImageView.setOnClickListener(this);
        // Lets load-more fire even when the results do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        stationView.setFooter(false);
        washCarView.setFooter(false);
        stationView.setDataSource(stationEntities);
        washCarView.setDataSource(washCarEntities);
        stationView.addItemClickListener((position, object) -> {
            StationEntity entity = (StationEntity) object;
            if (entity == null) {
                return;
            }
            Intent intent;
            // Stations flagged with coupons open the coupon screen and all others open the detail
            // screen; both receive the entity under request_data.
            if (entity.isCoupons()) {
                intent = new Intent(HomeSearchActivity.this, StationCouponsActivity.class);
            } else {
                intent = new Intent(HomeSearchActivity.this, StationDetailActivity.class);
            }
            intent.putExtra("request_data", entity);
            startActivity(intent);
        });
        washCarView.setAdapterListener((position, object) -> {
            WashCarEntity entity = (WashCarEntity) object;
            if (entity == null) {
                return;
            }
            Intent intent = new Intent(HomeSearchActivity.this, WashCarDetailActivity.class);
            intent.putExtra("wash_car_price", mPriceEntity);
            intent.putExtra("request_data", entity);
            startActivity(intent);
        });

        // Any value other than HOME_SEARCH_STATION takes the wash-car branches here and in clear
        // and loadData, but location() loads prices only for exactly HOME_SEARCH_CAR.
        type = getIntent().getIntExtra("request_data", HOME_SEARCH_STATION);
        if (type == HOME_SEARCH_STATION) {
            washCarView.setVisibility(View.GONE);
            stationView.setVisibility(View.VISIBLE);
        } else {
            stationView.setVisibility(View.GONE);
            washCarView.setVisibility(View.VISIBLE);
        }

        refreshLayout.setOnLoadMoreListener(layout -> {
            // With no searched keyword there is nothing to page, so the load is ended as failed
            // without a request.
            if (TextUtils.isEmpty(keyword)) {
                refreshLayout.finishLoadMore(false);
                return;
            }
            loadData(false);
        });

        // A missing stored list becomes an empty one, so the tag adapter and search() never see
        // null.
        list = SharedPreferenceUtils.getInstance().getListData("search_history", "search_history_data", String.class);
        if (list == null) {
            list = new LinkedList<>();
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local keyword shadows the field; only the load-more switch follows the
                // text, and it is off whenever the box is empty.
                String keyword = s.toString();
                refreshLayout.setEnableLoadMore(!TextUtils.isEmpty(keyword));
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard search action is consumed; other actions return false and fall
            // back to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideInput(editText);
                keyword = editText.getText().toString();
                search();
                return true;
            }
            return false;
        });
        // A second watcher on the same box; both run on each change, and this one shows the clear
        // icon only while there is text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearImageView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        mFlowLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public boolean setSelected(int position, String s) {
                return false;
            }

            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView textView = (TextView) mInflater.inflate(R.layout.home_saearch_holder, mFlowLayout, false);
                textView.setText(o);
                return textView;
            }
        });
        mFlowLayout.setOnTagClickListener((view, position, parent) -> {
            // The tapped entry moves to the front and is saved before the search; for example,
            // tapping c in [a, b, c] gives [c, a, b].
            keyword = list.get(position);
            list.remove(position);
            list.addFirst(keyword);
            editText.setText(keyword);
            editText.setSelection(keyword.length());
            mFlowLayout.onChanged();
            SharedPreferenceUtils.getInstance().putListData("search_history", "search_history_data", list);
            // clear() resets the list and page counter so that loadData(true) starts from the
            // first page.
            clear();
            loadData(true);
            return true;
        });

        // Location is required before any search can load; COMMON_REQUEST_CODE is matched in
        // onRequestPermissionsResult.
        String[] permissions = PermissionManagerKit.getInstance().checkLocationPermission(this);
        if (permissions.length == 0) {
            location();
        } else {
            PermissionManagerKit.getInstance().requestPermission(this, permissions, COMMON_REQUEST_CODE);
        }
    }

    /**
     * A keyword already in the history moves to the front, while a new one is appended to the end:
     * with [a, b], searching b gives [b, a], and then searching c gives [b, a, c]. An empty
     * keyword skips the history, clears the results and shows the success state without a request.
     */
    private void search() {
        if (!TextUtils.isEmpty(keyword)) {
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i), keyword)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                list.remove(index);
                list.addFirst(keyword);
            } else {
                list.add(keyword);
            }
            mFlowLayout.onChanged();
            SharedPreferenceUtils.getInstance().putListData("search_history", "search_history_data", list);
        }
        clear();
        if (TextUtils.isEmpty(keyword)) {
            transitionView.onSuccess();
        } else {
            loadData(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search_cancel:
                finish();
                break;
            case R.id.home_search_clear:
                // Clearing the text triggers both watchers, which hide the clear icon and disable
                // load-more; keyword keeps its old value.
                editText.setText("");
                clearImageView.setVisibility(View.GONE);
                hideInput(editText);
                clear();
                transitionView.onSuccess();
                break;
            case R.id.home_search_icon:
                hideInput(editText);
                keyword = editText.getText().toString();
                search();
                break;
            case R.id.home_search_remove:
                // With no history, the confirmation dialog is not shown at all.
                if (list == null || list.size() == 0) {
                    return;
                }
                CommonAlertBuild.onCreate(this)
                        .explain(getString(R.string.home_search_alert))
                        .leftText(getString(R.string.home_search_alert_cancel))
                        .rightText(getString(R.string.home_search_alert_confirm))
                        .listener(isConfirm -> {
                            // Only a confirm empties the history, and the emptied list is saved so
                            // it stays empty on the next visit.
                            if (isConfirm) {
                                list.clear();
                                mFlowLayout.onChanged();
                                SharedPreferenceUtils.getInstance().putListData("search_history", "search_history_data", list);
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == COMMON_REQUEST_CODE) {
            // A code of 0 starts location(); any other code shows the permission toast, and
            // mapLocation stays null, so searches load nothing.
            int code = PermissionManagerKit.getInstance().checkEnablePermission(grantResults);
            if (code == 0) {
                location();
            } else {
                ToastUtil.shortToast(getString(R.string.err_permission));
            }
        }
    }

    private void clear() {
        // Stations count pages from 1 and wash-car shops from 0; no-more-data is reset so
        // load-more works again for the new search.
        if (type == HOME_SEARCH_STATION) {
            stationEntities.clear();
            stationView.notifyData();
            pager = 1;
        } else {
            washCarEntities.clear();
            washCarView.notifyData();
            pager = 0;
        }
        refreshLayout.setNoMoreData(false);
    }

    private void location() {
        LocationManagerKit.getInstance().startLocation(aMapLocation -> {
            // Stored even when errorCode is not 0, so loadData's null check passes after any
            // callback; area codes and prices come only from a fix with errorCode 0 on a wash-car
            // search.
            mapLocation = aMapLocation;
            if (mapLocation.getErrorCode() == 0 && type == HOME_SEARCH_CAR) {
                // provinceId receives the whole adCode, and cityId its first four characters.
                provinceId = mapLocation.getAdCode();
                cityId = mapLocation.getAdCode().substring(0, 4);
                loadPrice();
            }
        });
    }

    private void loadPrice() {
        HeXinNetworkManager.getInstance().washCarPrice(provinceId, new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                // Handed to the list view and kept for the detail screen; a failed request leaves
                // the previous value in place.
                mPriceEntity = HeXinNetworkManager.getInstance().getEntity(data, WashCarPriceEntity.class);
                washCarView.setPriceEntity(mPriceEntity);
            }

            @Override
            public void onError(int resultCode) {

            }
        });
    }

    /**
     * anim marks the first page of a search: it shows the loader overlay and resets no-more-data,
     * while load-more calls pass false and report only through the refresh footer.
     */
    private void loadData(boolean anim) {
        // Before the first location callback, no request is made and nothing else changes.
        if (mapLocation == null) {
            return;
        }
        if (anim) {
            transitionView.onLoader();
            refreshLayout.setNoMoreData(false);
        }
        if (type == HOME_SEARCH_STATION) {
            HeXinNetworkManager.getInstance().getStation(keyword, "", "", "",
                    1, mapLocation.getLongitude(), mapLocation.getLatitude(), pager, new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The overlay state is changed only while transitionView reports
                            // itself visible, but the refresh footer is finished in every branch.
                            if (data == null) {
                                if (transitionView.isVisibility()) {
                                    transitionView.onEmpty();
                                }
                                refreshLayout.finishLoadMore(false);
                                return;
                            }
                            List<StationEntity> entities = HeXinNetworkManager.getInstance().getEntityList(data, StationEntity.class);
                            // An empty page marks no more data rather than a failure; the counter
                            // advances only after a page with entries, so station paging runs 1,
                            // 2, 3 until an empty reply.
                            if (entities == null || entities.size() == 0) {
                                if (transitionView.isVisibility()) {
                                    transitionView.onEmpty();
                                }
                                refreshLayout.setNoMoreData(true);
                                return;
                            }
                            pager++;
                            if (transitionView.isVisibility()) {
                                transitionView.onSuccess();
                            }
                            refreshLayout.finishLoadMore(true);
                            stationEntities.addAll(entities);
                            stationView.notifyData();
                        }

                        @Override
                        public void onError(int resultCode) {
                            if (transitionView.isVisibility()) {
                                transitionView.onFail();
                            }
                            refreshLayout.finishLoadMore(false);
                        }
                    });
            return;
        }
        // The wash-car request sends provinceId, cityId and the current pager, and its reply is
        // treated as a ResponsePageEntity.
        HeXinNetworkManager.getInstance().washCarList(provinceId, cityId, null, keyword,
                mapLocation.getLongitude(), mapLocation.getLatitude(), 1, pager,
                new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ResponsePageEntity entity = (ResponsePageEntity) data;
                        if (entity == null || entity.getList() == null || entity.getList().size() == 0) {
                            if (transitionView.isVisibility()) {
                                transitionView.onEmpty();
                            }
                            refreshLayout.finishLoadMore(false);
                            return;
                        }
                        // Paging follows the reply's lastPage: pager advances while it is below
                        // lastPage, otherwise no more data is set; with lastPage 2 the counter
                        // goes 0, 1, 2, and the reply at 2 ends paging.
                        if (entity.getLastPage() > pager) {
                            pager++;
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                        // Items that fail to convert are skipped, so a page can add fewer shops
                        // than it listed.
                        for (Object json : entity.getList()) {
                            WashCarEntity washCarEntity = HeXinNetworkManager.getInstance().getEntity(json, WashCarEntity.class);
                            if (washCarEntity == null) {
                                continue;
                            }
                            washCarEntities.add(washCarEntity);
                        }
                        if (transitionView.isVisibility()) {
                            transitionView.onSuccess();
                        }
                        refreshLayout.finishLoadMore(true);
                        washCarView.notifyData();
                    }

                    // A failed request shows the fail state on the overlay and ends load-more as
                    // failed, leaving earlier results and pager untouched.
                    @Override
                    public void onError(int resultCode) {
                        if (transitionView.isVisibility()) {
                            transitionView.onFail();
                        }
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }
}
