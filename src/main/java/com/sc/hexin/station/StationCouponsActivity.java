/*
 * Shows a gas station passed from the previous page, lets the user choose a coupon amount and
 * continues to StationCouponsCommitActivity. initView checks the location permission and starts
 * location, whose success triggers loadData, which sends two independent requests: station detail
 * and coupon list. loadConfig runs alongside and caches the system config. When the detail
 * arrives, the distance limit is taken from the detail or from the config. distanceWindow(true)
 * then either blocks with a navigation dialog or chains notifyWindow and tipsWindow. distance,
 * detailEntity and configEntity are written by these callbacks and read again when the next button
 * is pressed.
 */
package com.sc.hexin.station;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.sc.hexin.R;
import com.sc.hexin.station.entity.OilPriceEntity;
import com.sc.hexin.station.entity.StationDetailEntity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.station.view.StationMoneyView;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.entity.SystemConfigEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.AlertDialogManager;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;

import java.util.List;

/**
 * 电子券-详情页
 */
public class StationCouponsActivity extends BaseActivity implements View.OnClickListener {

    private TransitionView transitionView;//网络请求动画

    private ImageView logoImageView;//油站logo图标
    private TextView nameTextView;//油站名称
    private TextView addressTextView;//地址
    private ImageView navigationImageView;//导航
    private TextView timeTextView;//营业时间
    private StationMoneyView mMoneyView;//金额选择器
    private TextView explainTextView;//说明
    private TextView nextButton;//下一步

    /**
     * If getData gives no station, initView returns before any listener, loader, location or
     * config request, and the page stays static.
     */
    private StationEntity stationEntity;//上一个页面传递过来的油站信息 目前用来判断是哪个油站和距离
    private StationDetailEntity detailEntity;//二次网络请求获取到电子券详情

    private SystemConfigEntity configEntity;//配置文件 主要用于限制距离
    /**
     * Stays 0 until a callback sets it, and 0 or less means distanceWindow does not block.
     */
    private int distance;//限制距离 米为单位
    private AMapLocation mapLocation;//定位信息

    private AlertDialog tipsAlertDialog;//支付提示弹窗
    /**
     * Mirrors the stored coupon_tips preference and is flipped by the checkbox row in the payment
     * tips dialog.
     */
    private boolean tipsFlag;//支付提示是否提示的标识
    private AlertDialog alertDialog;//到期提示弹窗
    /**
     * Mirrors the stored coupon_notify preference and is flipped by the checkbox row in the expiry
     * dialog.
     */
    private boolean flag;//到期提示是否提示的标识


    @Override
    protected int getLayoutId() {
        return R.layout.station_coupons_activity;
    }

    @Override
    protected void initView() {
        transitionView = findViewById(R.id.station_coupons_detail_transition);
        logoImageView = findViewById(R.id.station_detail_logo);
        nameTextView = findViewById(R.id.station_detail_name);
        addressTextView = findViewById(R.id.station_detail_address);
        navigationImageView = findViewById(R.id.station_detail_navigation);
        timeTextView = findViewById(R.id.station_detail_time);
        mMoneyView = findViewById(R.id.station_coupons_money);
        explainTextView = findViewById(R.id.station_coupons_explain);
        nextButton = findViewById(R.id.station_coupons_next);

        stationEntity = (StationEntity) getData();
        if (stationEntity == null) {
            return;
        }
        logoImageView.setImageResource(HeXinNetworkManager.getInstance().getStationLogo(stationEntity.getGasType()));
        nameTextView.setText(stationEntity.getGasName());
        addressTextView.setText(String.format(getString(R.string.station_detail_distance), DecimalUtils.decimalFormat(stationEntity.getDistance()), stationEntity.getGasAddress()));

        nextButton.setOnClickListener(this);
        navigationImageView.setOnClickListener(this);

        //动画
        transitionView.onLoader();
        // An empty array means every needed location permission is already granted.
        String[] requestPermission = PermissionManagerKit.getInstance().checkLocationPermission(this);
        if (requestPermission.length == 0) {
            location();
        } else {
            // COMMON_REQUEST_CODE must match the check in onRequestPermissionsResult.
            PermissionManagerKit.getInstance().requestPermission(this, requestPermission, COMMON_REQUEST_CODE);
        }
        // Called with update=false, so the callback only caches configEntity; the limit is applied
        // later, from loadData.
        loadConfig(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_coupons_next:
                if (stationEntity == null) {
                    return;
                }
                //限制距离判断
                if (distanceWindow(false)) {
                    return;
                }
                // A missing config or a closed one stops the flow, so the user cannot continue
                // until the config request has succeeded.
                if (configEntity == null || !configEntity.isOpen()) {
                    ToastUtil.shortToast("系统正在维护中，暂未开启加油，请稍后再试！");
                    return;
                }
                OilPriceEntity coupon = mMoneyView.getPriceChoose();
                if (coupon == null) {
                    ToastUtil.shortToast("请选择电子券");
                    return;
                }

                // Passes both the station and the chosen price entry to the commit page.
                Intent intent = new Intent(this, StationCouponsCommitActivity.class);
                intent.putExtra("request_data", stationEntity);
                intent.putExtra("coupons_price", coupon);
                startActivity(intent);
                break;
            case R.id.station_detail_navigation:
                if (stationEntity == null) {
                    return;
                }
                LocationManagerKit.getInstance().showNavigationWindow(this, stationEntity.getGasAddressLongitude(), stationEntity.getGasAddressLatitude(), stationEntity.getGasAddress());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == COMMON_REQUEST_CODE) {
            // A result of 0 means every requested permission was granted.
            if (PermissionManagerKit.getInstance().checkEnablePermission(grantResults) == 0) {//基本定位权限全部开启
                //定位
                location();
            } else {
                // When permission is denied there is no location, so loadData never runs and the
                // location state is shown instead of the loader.
                transitionView.onLocation();
            }
        }
    }

    private void location() {
        LocationManagerKit.getInstance().startLocation(aMapLocation -> {
            mapLocation = aMapLocation;
            // mapLocation is stored even when locating failed. Detail and coupon loading only
            // start on error code 0; otherwise the location state is shown.
            if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                transitionView.onLocation();
                return;
            }
            loadData();
        });
    }

    /**
     * 加载系统配置文件
     */
    private void loadConfig(boolean update) {
        // configEntity is overwritten even with null, so a failed reload also blocks the next
        // button. With update true, a value such as "500" becomes a 500 metre limit; a value that
        // fails to parse leaves distance unchanged and shows no dialog.
        HeXinNetworkManager.getInstance().systemConfig(systemConfigEntity -> {
            configEntity = systemConfigEntity;
            if (configEntity == null || configEntity.getPayDistance() == null) {
                return;
            }
            //需要更新
            if (update) {
                try {
                    distance = Integer.parseInt(configEntity.getPayDistance().getValue());
                    distanceWindow(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求详情和电子券数据
     */
    private void loadData() {
        // Coordinates come from LocationManagerKit, not from the stored mapLocation.
        HeXinNetworkManager.getInstance().stationDetail(stationEntity.getGasId(), LocationManagerKit.getInstance().getLongitude(), LocationManagerKit.getInstance().getLatitude(), new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                transitionView.onSuccess();
                detailEntity = HeXinNetworkManager.getInstance().getEntity(object, StationDetailEntity.class);
                timeTextView.setText(String.format(getString(R.string.station_detail_time), (detailEntity.getInfo().getStartTime() + "-" + detailEntity.getInfo().getEndTime())));
                explainTextView.setText(detailEntity.getInfo().getRemarks());

                //需要再次判断
                if (detailEntity.getInfo().getPayDistance() > 0) {
                    distance = detailEntity.getInfo().getPayDistance();
                    distanceWindow(true);
                } else {
                    if (configEntity == null) {
                        loadConfig(true);
                    } else {
                        try {
                            distance = Integer.parseInt(configEntity.getPayDistance().getValue());
                            distanceWindow(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                transitionView.onFail();
            }
        });

        // Runs in parallel with the detail request; an error is ignored and the money selector
        // keeps its current data.
        HeXinNetworkManager.getInstance().stationCoupons(stationEntity.getGasId(), new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                List<OilPriceEntity> entityList = HeXinNetworkManager.getInstance().getEntityList(object, OilPriceEntity.class);
                mMoneyView.setDataSource(entityList);
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * 限制距离
     *
     * @param isGo 如果符合条件是否需要弹出提示
     * @return 是否需要拦截
     */
    private boolean distanceWindow(boolean isGo) {
        // With no limit or no detail yet, the user is never blocked; only the isGo path goes on to
        // the notify dialogs.
        if (distance <= 0 || detailEntity == null) {
            if (isGo) {
                notifyWindow();
            }
            return false;
        }
        // The station distance is in kilometres and the limit is in metres. With a limit of 1000,
        // 0.8 km gives 800 and passes, while 1.2 km gives 1200 and is blocked; exactly 1000 is
        // also blocked.
        if (detailEntity.getInfo().getDistance() * 1000.0 < this.distance) {
            if (isGo) {
                notifyWindow();
            }
            return false;
        }
        // Blocking dialog: the right button opens navigation to the station and the left button
        // only closes it.
        CommonAlertBuild.onCreate(this)
                .title("")
                .explain(getString(R.string.station_alert_distance))
                .explainColor(R.color.text_black)
                .explainSize(R.dimen.text_16)
                .explainGravity(Gravity.CENTER)
                .leftText(getString(R.string.station_alert_distance_cancel))
                .rightText(getString(R.string.station_alert_distance_confirm))
                .listener(isRight -> {
                    //确定
                    if (isRight && stationEntity != null) {
                        LocationManagerKit.getInstance().showNavigationWindow(StationCouponsActivity.this, stationEntity.getGasAddressLongitude(), stationEntity.getGasAddressLatitude(), stationEntity.getGasAddress());
                    }
                })
                .show();
        return true;
    }

    /**
     * 判断是否需要提示
     */
    private void notifyWindow() {
        // The preference key depends on the passed station's platform, with 7 using its own key;
        // the default of true shows the dialog until the user opts out.
        flag = SharedPreferenceUtils.getInstance().getBoolean("coupon_notify", stationEntity.getPlatform() == 7 ? "coupon_tips_zsh" : "coupon_notify_data", true);
        // The expiry dialog applies only to detail platforms 4 and 7. Otherwise, or once it has
        // been switched off, control goes straight to tipsWindow.
        if (!flag || (detailEntity.getPlatform() != 4 && detailEntity.getPlatform() != 7)) {
            tipsWindow();
            return;
        }
        // The dialog and its listeners are built once and kept; later calls only show the existing
        // instance.
        if (alertDialog == null) {
            alertDialog = AlertDialogManager.buildWindow(this, R.layout.station_coupons_notify_window);
            TextView buttonTextView = alertDialog.findViewById(R.id.station_coupons_notify_btn);
            LinearLayout flagLayout = alertDialog.findViewById(R.id.station_coupons_notify_l);
            ImageView flagImageView = alertDialog.findViewById(R.id.station_coupons_notify_iv);

            TextView contentTextView = alertDialog.findViewById(R.id.station_coupons_notify_content);
            if (detailEntity.getPlatform() == 7) {
                // Platform 7 replaces the layout's default content with its own expiry text.
                contentTextView.setText(getString(R.string.station_alert_indate_zsh));
            }
            buttonTextView.setOnClickListener(v -> {
                alertDialog.dismiss();
                // The 500 ms delay lets this dialog close before the payment tips dialog can
                // appear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsWindow();
                    }
                }, 500);
            });

            flagLayout.setOnClickListener(v -> {
                // Each tap flips the flag and saves it at once under the same key read above, so
                // the choice also applies on later visits.
                flag = !flag;
                flagImageView.setImageResource(flag ? R.drawable.station_coupons_notify_normal : R.drawable.station_coupons_notify_press);
                //保存记录
                SharedPreferenceUtils.getInstance().putBoolean("coupon_notify", stationEntity.getPlatform() == 7 ? "coupon_tips_zsh" : "coupon_notify_data", flag);
            });
        } else {
            alertDialog.show();
        }
    }

    final void tipsWindow() {
        // Uses its own preference key, and the dialog is shown only for detail platform 6.
        tipsFlag = SharedPreferenceUtils.getInstance().getBoolean("coupon_tips", "coupon_tips_data", true);
        if (!tipsFlag || detailEntity.getPlatform() != 6) {
            return;
        }
        if (tipsAlertDialog == null) {
            tipsAlertDialog = AlertDialogManager.buildWindow(this, R.layout.station_coupons_notify_window);
            TextView buttonTextView = tipsAlertDialog.findViewById(R.id.station_coupons_notify_btn);
            TextView content = tipsAlertDialog.findViewById(R.id.station_coupons_notify_content);
            LinearLayout flagLayout = tipsAlertDialog.findViewById(R.id.station_coupons_notify_l);
            ImageView flagImageView = tipsAlertDialog.findViewById(R.id.station_coupons_notify_iv);

            content.setText(getString(R.string.station_alert_payment));
            // The confirm button only dismisses the dialog and starts nothing after it.
            buttonTextView.setOnClickListener(v -> tipsAlertDialog.dismiss());
            flagLayout.setOnClickListener(v -> {
                tipsFlag = !tipsFlag;
                flagImageView.setImageResource(tipsFlag ? R.drawable.station_coupons_notify_normal : R.drawable.station_coupons_notify_press);
                //保存记录
                SharedPreferenceUtils.getInstance().putBoolean("coupon_tips", "coupon_tips_data", tipsFlag);
            });
        } else {
            tipsAlertDialog.show();
        }
    }

}
