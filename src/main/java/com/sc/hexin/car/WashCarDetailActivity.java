/*
 * Shows one car-wash shop: header views are filled from the shop and optional price entities
 * handed in, then location permission is checked and, after a successful fix, the price (only if
 * none was handed in) and the packet list for the fix's area code are loaded. Packets are split
 * into two lists that share one packetView, and two tabs switch between them, with isJc marking
 * which one is shown. packetView's adapter listener stores the picked packet in mPacketEntity,
 * which switchTab clears and the shop button requires before opening WashCarCommitActivity. The
 * navigation and phone buttons act on the shop's point and phone, and a call needs a confirmation
 * dialog and then phone permission.
 */
package com.sc.hexin.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.amap.api.location.AMapLocation;
import com.sc.hexin.R;
import com.sc.hexin.car.entity.WashCarEntity;
import com.sc.hexin.car.entity.WashCarPacketEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.car.view.WashCarPacketView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.statusar.StatusBarUtil;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车详情
 */
public class WashCarDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView shopButton, nameTextView, priceTextView, addressTextView, timeTextView;
    private LinearLayout jcBackground, suvBackground;
    private TextView jcTextView, suvTextView;
    private ImageView jcImageView, suvImageView;
    private WashCarPacketView packetView;
    private ImageView logoImageView;
    private NestedScrollView scrollView;
    /**
     * 首次定位 经纬度
     */
    private AMapLocation mapLocation;

    /**
     * Shop shown on this screen; while null the header stays empty and the navigation, phone and
     * call actions return early.
     */
    private WashCarEntity mCarEntity;

    /**
     * Price either handed in under WASH_CAR_DETAIL_PRICE or fetched in loadData; the shop button
     * does nothing while it is null.
     */
    private WashCarPriceEntity mPriceEntity;

    /**
     * Packet last reported by packetView's listener; switchTab sets it back to null, and the shop
     * button will not proceed without it.
     */
    private WashCarPacketEntity mPacketEntity;

    /**
     * Packets whose car type contains "小车"; each packet response replaces this list.
     */
    private List<WashCarPacketEntity> packetDataSource = new ArrayList<>();

    /**
     * Packets whose car type lacks "小车"; loadData only appends to this list.
     */
    private List<WashCarPacketEntity> packetBigDataSource = new ArrayList<>();

    /**
     * true:jc
     * false:suv
     */
    private boolean isJc = true;

    /**
     * When a price entity is supplied under this key, it is shown at once and loadData skips the
     * price request.
     */
    public static final String WASH_CAR_DETAIL_PRICE = "wash_car_price";

    /**
     * Location permission request. onRequestPermissionsResult treats every code other than
     * COMMON_REQUEST_CODE as this one.
     */
    private static final int REQUEST_CODE = 0x001;

    /**
     * The status bar is made translucent and the root view is not fitted to system windows, so the
     * layout draws beneath the status bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 沉浸式
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
    }

    @Override
    protected void initView() {
        logoImageView = findViewById(R.id.wash_car_detail_logo);
        nameTextView = findViewById(R.id.wash_car_detail_name);
        priceTextView = findViewById(R.id.wash_car_detail_price);
        addressTextView = findViewById(R.id.wash_car_detail_address);
        timeTextView = findViewById(R.id.wash_car_detail_time);
        jcBackground = findViewById(R.id.wash_car_detail_jc);
        suvBackground = findViewById(R.id.wash_car_detail_suv);
        jcTextView = findViewById(R.id.wash_car_detail_jc_tv);
        suvTextView = findViewById(R.id.wash_car_detail_suv_tv);
        jcImageView = findViewById(R.id.wash_car_detail_jc_iv);
        suvImageView = findViewById(R.id.wash_car_detail_suv_iv);
        packetView = findViewById(R.id.wash_car_detail_combination);
        shopButton = findViewById(R.id.wash_car_detail_btn);
        scrollView = findViewById(R.id.wash_car_detail_scroller);
        ImageView backImageView = findViewById(R.id.wash_car_detail_back);

        shopButton.setOnClickListener(this);
        jcBackground.setOnClickListener(this);
        suvBackground.setOnClickListener(this);
        findViewById(R.id.wash_car_detail_navigation).setOnClickListener(this);
        findViewById(R.id.wash_car_detail_phone).setOnClickListener(this);

        backImageView.setOnClickListener(v -> this.finish());
        // The cast assumes packetView reports WashCarPacketEntity objects; the selection is only
        // stored here and is read by the shop button.
        packetView.setAdapterListener((position, object) -> {
            mPacketEntity = (WashCarPacketEntity) object;
        });

        mCarEntity = (WashCarEntity) getData();
        mPriceEntity = (WashCarPriceEntity) getData(WASH_CAR_DETAIL_PRICE);

        if (mCarEntity != null) {
            if (!TextUtils.isEmpty(mCarEntity.getEntimg())) {
                GlideEngine.loadImage(mCarEntity.getEntimg(), logoImageView);
            }
            nameTextView.setText(mCarEntity.getEntname());
            // The distance format string takes the formatted distance first and the address
            // second.
            addressTextView.setText(String.format(getString(R.string.wash_car_detail_distance),
                    DecimalUtils.decimalFormat(mCarEntity.getEntdistance()), mCarEntity.getEntaddress()));
            timeTextView.setText(String.format(getString(R.string.wash_car_detail_time), mCarEntity.getEntworktime()));
        }

        if (mPriceEntity != null) {
            packetView.setPriceEntity(mPriceEntity);
            priceTextView.setText(DecimalUtils.decimalFormat(mPriceEntity.getOneTimePrice()));
        }

        // An empty array means every needed location permission is already held, so locating
        // starts at once; otherwise the result comes back through onRequestPermissionsResult under
        // REQUEST_CODE.
        String [] permission = PermissionManagerKit.getInstance().checkLocationPermission(this);
        if (permission.length == 0) {
            this.location();
        } else {
            PermissionManagerKit.getInstance().requestPermission(this, permission, REQUEST_CODE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wash_car_detail_jc:
                // Tab taps are ignored until that tab's list holds data, and while that tab is
                // already shown, so its chosen packet stays. packetDataSource can also become null
                // if the packet response parses to null.
                if (packetDataSource == null || packetDataSource.size() == 0 || isJc) {
                    return;
                }
                isJc = true;
                switchTab();
                break;
            // Mirror of the first tab: ignored until the other list has entries, and while that
            // tab is already shown.
            case R.id.wash_car_detail_suv:
                if (packetBigDataSource == null || packetBigDataSource.size() == 0 || !isJc) {
                    return;
                }
                isJc = false;
                switchTab();
                break;
            case R.id.wash_car_detail_navigation:
                if (mCarEntity == null || TextUtils.isEmpty(mCarEntity.getEntPoint())) {
                    return;
                }
                // point[0] and point[1] are parsed as doubles and passed in that order, so
                // entPoint must hold two numbers joined by a comma, e.g. "a,b".
                String [] point = mCarEntity.getEntPoint().split(",");
                LocationManagerKit.getInstance()
                        .showNavigationWindow(this, Double.parseDouble(point[0]),
                                Double.parseDouble(point[1]), mCarEntity.getEntaddress());
                break;
            case R.id.wash_car_detail_phone:
                if (mCarEntity == null || TextUtils.isEmpty(mCarEntity.getEntphone())) {
                    return;
                }
                CommonAlertBuild.onCreate(this)
                        .title(getString(R.string.self_service_title))
                        .explain(getString(R.string.self_service_tips))
                        .leftText(getString(R.string.self_service_cancel))
                        .rightText(getString(R.string.self_service_confirm))
                        .listener(isConfirm -> {
                            if (isConfirm) {
                                // COMMON_REQUEST_CODE tells onRequestPermissionsResult to place the
                                // call once permission is granted.
                                String[] permission = PermissionManagerKit.getInstance().checkPhonePermission(this);
                                if (permission.length == 0) {
                                    this.callHotLine();
                                } else {
                                    PermissionManagerKit.getInstance().requestPermission(this, permission, COMMON_REQUEST_CODE);
                                }
                            }
                        })
                        .show();
                break;
            // Opens the commit screen only when both a price and a picked packet exist; a missing
            // price returns silently, while a missing packet shows a warning.
            case R.id.wash_car_detail_btn:
                if (mPriceEntity == null) {
                    return;
                }
                if (mPacketEntity == null) {
                    ToastUtil.warn("请选择洗车券");
                    return;
                }
                Intent intent = new Intent(this, WashCarCommitActivity.class);
                intent.putExtra("request_data", mPacketEntity);
                intent.putExtra("commit_price", mPriceEntity);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * checkEnablePermission returning 0 is taken as all granted; a denial does nothing. The phone
     * request re-runs the call, and any other code restarts locating.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionManagerKit.getInstance().checkEnablePermission(grantResults) == 0) {
            if (requestCode == COMMON_REQUEST_CODE) {
                this.callHotLine();
            } else {
                location();
            }
        }
    }

    /**
     * The fix is stored first, because loadData reads its area code; loadData runs only when the
     * fix reports success.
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
     * ACTION_CALL places the call directly, using a tel: URI built from the shop's phone.
     */
    public void callHotLine() {
        if (mCarEntity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mCarEntity.getEntphone()));
        startActivity(intent);
    }

    /**
     * Highlights the chosen tab (press background, enabled text, press icon) and dims the other.
     * If a packet was picked, the selection is dropped and the first chosen entry in the list
     * being left is unticked and its row refreshed, so no stale choice remains when the lists swap
     * in packetView.
     */
    private void switchTab() {
        if (isJc) {
            suvBackground.setBackground(getResources().getDrawable(R.drawable.wash_car_detail_normal_background));
            suvTextView.setEnabled(false);
            suvImageView.setImageResource(R.drawable.wash_car_detail_suv_normal);

            jcBackground.setBackground(getResources().getDrawable(R.drawable.wash_car_detail_press_background));
            jcTextView.setEnabled(true);
            jcImageView.setImageResource(R.drawable.wash_car_detail_jc_press);
            if (mPacketEntity != null) {
                mPacketEntity = null;
                for (int i = 0; i < packetBigDataSource.size(); i++) {
                    if (packetBigDataSource.get(i).isChoose()) {
                        packetBigDataSource.get(i).setChoose(false);
                        packetView.notifyData(i);
                        break;
                    }
                }
            }
            packetView.setDataSource(packetDataSource);
        } else {
            jcBackground.setBackground(getResources().getDrawable(R.drawable.wash_car_detail_normal_background));
            jcTextView.setEnabled(false);
            jcImageView.setImageResource(R.drawable.wash_car_detail_jc_normal);

            suvBackground.setBackground(getResources().getDrawable(R.drawable.wash_car_detail_press_background));
            suvTextView.setEnabled(true);
            suvImageView.setImageResource(R.drawable.wash_car_detail_suv_press);
            if (mPacketEntity != null) {
                mPacketEntity = null;
                for (int i = 0; i < packetDataSource.size(); i++) {
                    if (packetDataSource.get(i).isChoose()) {
                        packetDataSource.get(i).setChoose(false);
                        packetView.notifyData(i);
                        break;
                    }
                }
            }
            packetView.setDataSource(packetBigDataSource);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wash_car_detail_activity;
    }

    /**
     * Both requests use the fix's area code. The price request is sent only when no price was
     * handed in, but the packet request is always sent.
     */
    private void loadData() {
        if (mPriceEntity == null) {
            HeXinNetworkManager.getInstance()
                    .washCarPrice(mapLocation.getAdCode(), new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The parsed price goes into packetView, which is refreshed so its
                            // rows pick it up, and into the header price label.
                            mPriceEntity = HeXinNetworkManager.getInstance().getEntity(data, WashCarPriceEntity.class);
                            packetView.setPriceEntity(mPriceEntity);
                            packetView.notifyData();
                            priceTextView.setText(DecimalUtils.decimalFormat(mPriceEntity.getOneTimePrice()));
                        }

                        @Override
                        public void onError(int code) {

                        }
                    });
        }
        HeXinNetworkManager.getInstance()
                .washCarPacket(mapLocation.getAdCode(), new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        packetDataSource = HeXinNetworkManager.getInstance()
                                .getEntityList(data, WashCarPacketEntity.class);
                        if (packetDataSource == null) {
                            return;
                        }
                        WashCarPacketEntity entity;
                        // Example: [A 小车, B, C 小车]: i=0 keeps A; i=1 moves B, leaving [A, C], and
                        // i drops to 0, then rises to 1 and keeps C. The result is [A, C] here and
                        // [B] in packetBigDataSource.
                        for (int i = 0; i < packetDataSource.size(); i++) {
                            entity = packetDataSource.get(i);
                            if (!entity.getCarType().contains("小车")) {
                                packetBigDataSource.add(entity);
                                packetDataSource.remove(i);
                                // the next element has shifted into index i
                                i--;
                            }
                        }
                        // The "小车" list is shown first, matching the tab that isJc selects by
                        // default.
                        packetView.setDataSource(packetDataSource);
                    }

                    @Override
                    public void onError(int code) {

                    }
                });
    }
}
