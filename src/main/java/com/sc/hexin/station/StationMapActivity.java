/*
 * Shows a map of stations around the device and lets the user pick one and navigate to it. Each
 * location fix stores the position in selfLatLan, then loadData fetches nearby stations and
 * rebuilds the cluster overlay. Tapping a marker fills the bottom card, and search fills a result
 * list whose entries move the camera, select the marker and can open navigation. Both requests are
 * skipped until the first fix arrives. mapEntity holds the station shown in the card and is what
 * the navigation button uses. The mapView lifecycle calls are forwarded from the matching activity
 * callbacks.
 */
package com.sc.hexin.station;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.sc.hexin.R;
import com.sc.hexin.station.entity.RegionItem;
import com.sc.hexin.station.entity.StationMapEntity;
import com.sc.hexin.station.model.ClusterItem;
import com.sc.hexin.station.view.StationMapListView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StationMapActivity extends  BaseActivity implements View.OnClickListener {

    private EditText editText;
    private ImageView locationImageView;
    private TextView listTextView;
    private MapView mapView;
    /**
     * Latest location fix. It is null until the first fix, and both loadData and search return
     * early while it is null. It is also the start point for every distance shown in the card.
     */
    LatLng selfLatLan;
    AMap aMap;
    /**
     * Replaced on every successful loadData. It stays null until the first load, so list selection
     * skips marker handling before then.
     */
    ClusterOverlay mClusterOverlay;
    LinearLayout stationBackground;
    TextView nameTextView;
    TextView addressTextView;
    /**
     * Station currently shown in the card. The navigation button does nothing while it is null,
     * and a tap the overlay reports with a null marker clears it.
     */
    StationMapEntity mapEntity;
    private LinearLayout listBackground;
    private StationMapListView mapListView;
    private TextView buttonTextView;
    private TextView timeTextView;

    @Override
    protected void initView() {
        editText = findViewById(R.id.station_map_input);
        locationImageView = findViewById(R.id.station_map_location);
        listTextView = findViewById(R.id.station_map_list);
        stationBackground = findViewById(R.id.map_station_background);
        nameTextView = findViewById(R.id.station_map_name);
        addressTextView = findViewById(R.id.station_map_address);
        mapView = findViewById(R.id.station_map_mv);
        listBackground = findViewById(R.id.map_result_background);
        mapListView = findViewById(R.id.map_result_item);
        buttonTextView = findViewById(R.id.station_map_btn);
        findViewById(R.id.station_map_back).setOnClickListener(this);
        locationImageView.setOnClickListener(this);
        listTextView.setOnClickListener(this);
        buttonTextView.setOnClickListener(this);
        // Handles a chosen search result. It hides the list, centers the camera on the station,
        // shows the card and then selects the station's marker. goTo additionally opens the
        // navigation window.
        mapListView.setAdapterListener((position, goTo, entity) -> {

                HeXinNetworkManager.getInstance().animGone(listBackground);
                CameraUpdate newCameraPosition = CameraUpdateFactory.newLatLng(new LatLng(entity.getGasAddressLatitude(),
                        entity.getGasAddressLongitude()));
                aMap.moveCamera(newCameraPosition);
                mapEntity = entity;
                if (stationBackground.getVisibility() != View.VISIBLE) {
                    HeXinNetworkManager.getInstance().animVisible(stationBackground);
                }

                nameTextView.setText(entity.getGasName());

                // calculateLineDistance gives metres, so dividing by 1000 yields kilometres; for
                // example 2350 m becomes decimalFormat(2.35) followed by "km". selfLatLan is set
                // here because the list is only filled by search, which needs a fix.
                addressTextView.setText(entity.getGasAddress()
                        + " | "
                        + DecimalUtils.decimalFormat(AMapUtils.calculateLineDistance(selfLatLan,
                        new LatLng(entity.getGasAddressLatitude(),
                                entity.getGasAddressLongitude()))
                                / 1000)
                        + "km");
                if (mClusterOverlay == null) return;
                // getMarker only sees markers currently on screen. A station hidden inside a
                // cluster or off screen returns null, which takes the else branch and adds the
                // station as a new item.
                Marker marker = getMarker(entity.getGasId());
                if (marker != null) {
                    mClusterOverlay.getPress(marker, mClusterOverlay.getCluster(marker), false);
                }else{
                    ClusterItem clusterItem = new RegionItem(
                            new LatLng(entity.getGasAddressLatitude(), entity.getGasAddressLongitude(), false), entity.getGasId(), entity);
                    mClusterOverlay.addClusterItem(clusterItem);

                    // the new marker only appears after the overlay has re-clustered; a screen
                    // left in the meantime has no map to look in
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()) return;
                            Marker marker = getMarker(entity.getGasId());
                            if (marker != null) {
                                mClusterOverlay.getPress(marker, mClusterOverlay.getCluster(marker), false);
                            }
                        }
                    },500);
                }

                // Waits the same 500 ms as the marker selection above before opening the
                // navigation window, unless the screen has been left by then.
                if(goTo){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()) return;
                            LocationManagerKit.getInstance().showNavigationWindow(StationMapActivity.this,
                                    entity.getGasAddressLongitude(),
                                    entity.getGasAddressLatitude(),
                                    entity.getGasAddress());
                        }
                    },500);
                }
        });
        // Only the search IME action is handled. Returning true consumes it, and any other action
        // returns false so default handling continues.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                String content = editText.getText().toString();

                hideInput(editText);

                search(content);

                return true;
            }
            return false;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.station_map_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state must reach mapView before getMap is used, and mapView must already be
        // assigned when super.onCreate returns.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(true);

        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        // LOCATION_TYPE_LOCATE locates once and moves the camera to the fix.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置定位监听
        aMap.setMyLocationEnabled(true);

        aMap.getUiSettings().setZoomControlsEnabled(false);

        CameraUpdate newCameraPosition = CameraUpdateFactory
                .zoomTo(15f);
        aMap.moveCamera(newCameraPosition);

        // Every fix, including one triggered by the location button, re-enables that button,
        // stores the position and rebuilds the overlay through loadData.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                locationImageView.setEnabled(true);
                selfLatLan = new LatLng(location.getLatitude(), location.getLongitude());
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The list text and the back arrow both just close the screen.
            case R.id.station_map_list:
            case R.id.station_map_back:
                finish();
                break;
            case R.id.station_map_location:

                // The button stays disabled until the next fix re-enables it in the location
                // listener. Setting a fresh style starts one new locate.
                locationImageView.setEnabled(false);
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                aMap.setMyLocationStyle(myLocationStyle);
                // 设置定位监听
                aMap.setMyLocationEnabled(true);
                break;
            case R.id.station_map_btn:
                // With no station selected the button press is ignored.
                if (mapEntity == null) return;
                LocationManagerKit.getInstance().showNavigationWindow(this,
                        mapEntity.getGasAddressLongitude(),
                        mapEntity.getGasAddressLatitude(),
                        mapEntity.getGasAddress());
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the state so the map view can restore itself after recreation.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is destroyed before the map view. aMap is then cleared, which is why the
        // delayed runnables check isDestroyed before calling getMarker.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        aMap = null;
    }

    /**
     * Loads every station near the current position into a new cluster overlay, which replaces
     * the previous one and its markers. It does nothing until the first location fix.
     */
    private void loadData() {

        if (selfLatLan == null) return;

        // Passes a null name, unlike search, which sends the typed text.
        StationMapManager.getInstance().getMapList(null, selfLatLan.longitude,
                selfLatLan.latitude, new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The data is turned back into JSON text and then parsed element by
                        // element. An element that yields no entity is skipped instead of failing
                        // the whole list.
                        String json = HeXinNetworkManager.getInstance().toJson(data);
                        if (TextUtils.isEmpty(json)) return;
                        // The overlay is created and the card views are updated, so the work runs
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONArray array = new JSONArray(json);
                                    List<ClusterItem> clusterItems = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        StationMapEntity entity = HeXinNetworkManager.getInstance()
                                                .getEntity(array.getString(i), StationMapEntity.class);
                                        if (entity == null) continue;
                                        // Stations whose gas id equals this fixed string are left
                                        // off the map.
                                        if (TextUtils.equals(entity.getGasId(), "订单"))
                                            continue;
                                        RegionItem regionItem = new RegionItem(
                                                new LatLng(entity.getGasAddressLatitude(), entity.getGasAddressLongitude(), false), entity.getGasId(), entity);
                                        clusterItems.add(regionItem);
                                    }
                                    // The old overlay is destroyed first so its markers leave the
                                    // map before the new overlay draws its own.
                                    if (mClusterOverlay != null) mClusterOverlay.onDestroy();
                                    mClusterOverlay = new ClusterOverlay(aMap, clusterItems, StationMapActivity.this);
                                    mClusterOverlay.setOnClusterClickListener((marker, regionItem) -> {

                                        // A null marker means the tap hit no station, so the
                                        // selection is cleared and the card is hidden.
                                        if (marker == null) {
                                            mapEntity = null;
                                            stationBackground.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    HeXinNetworkManager.getInstance().animGone(stationBackground);
                                                }
                                            });
                                        } else {

                                            // A real station tap makes it the card's station. The
                                            // show animation is posted only when the card is not
                                            // already visible, to avoid replaying it.
                                            mapEntity = regionItem.getEntity();
                                            if (stationBackground.getVisibility() != View.VISIBLE) {
                                                stationBackground.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HeXinNetworkManager.getInstance().animVisible(stationBackground);
                                                    }
                                                });
                                            }

                                            nameTextView.setText(regionItem.getEntity().getGasName());

                                            addressTextView.setText(regionItem.getEntity().getGasAddress()
                                                    + " | "
                                                    + DecimalUtils.decimalFormat(AMapUtils.calculateLineDistance(selfLatLan,
                                                    new LatLng(regionItem.getEntity().getGasAddressLatitude(),
                                                            regionItem.getEntity().getGasAddressLongitude()))
                                                            / 1000)
                                                    + "km");
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(int code) {

                    }
                });
    }

    /**
     * Scans the on-screen markers linearly and returns the first whose title equals id, or null
     * when none matches. TextUtils.equals tolerates null titles. aMap must still be set, so this
     * is valid only before onDestroy.
     */
    final Marker getMarker(String id) {
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (Marker marker : markers) {
            if (TextUtils.equals(marker.getTitle(), id)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Ignored until the first fix. The progress indicator started here is closed in both
     * callbacks.
     */
    private void search(String content) {

        if(selfLatLan == null)return;

        ProgressManagerKit.getInstance().start(this);
        StationMapManager.getInstance().getMapList(content, selfLatLan.longitude,
                selfLatLan.latitude, new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {

                        // The indicator is closed first so every return path below leaves none
                        // showing.
                        ProgressManagerKit.getInstance().close();

                        String json = HeXinNetworkManager.getInstance().toJson(data);
                        // An empty body returns before clear, so the previous results stay listed.
                        if (TextUtils.isEmpty(json)) return;

                        // Old results are removed before parsing so they never mix with the new
                        // ones.
                        mapListView.clear();

                        try {
                            JSONArray array = new JSONArray(json);
                            // An empty array, entries that all fail to parse and a JSON error all
                            // end the same way: the list is hidden and a toast is shown.
                            if(array.length() <=0){
                                HeXinNetworkManager.getInstance().animGone(listBackground);
                                ToastUtil.shortToast("暂无相关油站");
                                return;
                            }
                            List<StationMapEntity> entities = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                StationMapEntity entity = HeXinNetworkManager.getInstance().getEntity(array.getString(i), StationMapEntity.class);
                                if (entity == null) continue;
                                entities.add(entity);
                            }
                            if(entities.size() > 0){
                                HeXinNetworkManager.getInstance().animVisible(listBackground);
                                mapListView.addList(entities);
                            }else{
                                HeXinNetworkManager.getInstance().animGone(listBackground);
                                ToastUtil.shortToast("暂无相关油站");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            HeXinNetworkManager.getInstance().animGone(listBackground);
                            ToastUtil.shortToast("暂无相关油站");
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // A failed request only closes the indicator, with no message and no
                        // change to the list.
                        ProgressManagerKit.getInstance().close();
                    }
                });

    }
}
