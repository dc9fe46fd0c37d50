/*
 * Shows the user's personal page: a header with avatar and nickname, three counters that open the
 * coupon screen on a chosen tab, an advert carousel, and two grids of shortcut tiles. initView
 * binds the views, wires the click handlers and builds the fixed tile lists, and it seeds the
 * header from values cached in HeXinKit. Data then comes from getInfo, which fires three
 * independent requests (profile, counters, carousel) and fills the views from their callbacks.
 * getInfo is gated by the inherited initialize flag, which it clears, so it reloads only after
 * something sets the flag again, such as a pull-to-refresh or a RESULT_OK return from
 * SelfInfoActivity. The support tile leads through a confirm dialog and, when needed, a phone
 * permission request before callHotLine dials the number from the last loaded profile.
 */
package com.sc.hexin.self;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.AccountActivity;
import com.sc.hexin.coupon.CouponActivity;
import com.sc.hexin.home.NavigationHelp;
import com.sc.hexin.home.entity.HomeEntity;
import com.sc.hexin.home.entity.HomeItemEntity;
import com.sc.hexin.self.entity.SelfStatisticsEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseFragment;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.entity.ToolEntity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.CarouselLayout;
import com.sc.hexin.tool.view.ToolRecyclerView;
import com.sc.hexin.web.WebActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfFragment extends BaseFragment implements View.OnClickListener {
    // 动态权鉴申请
    private static final int REQUEST_CODE = 102;

    // 用户信息
    private UserEntity mUserEntity;

    // 下拉刷新
    private SmartRefreshLayout smartRefreshLayout;
    // 基本信息控件
    private LinearLayout infoBackground;
    private ImageView pictureImageView;
    private TextView nickTextView;
    private ImageView settingImageView;
    // 统计控件
    private LinearLayout discountBackground;
    private TextView discountTextView;
    private LinearLayout couponsBackground;
    private TextView couponsTextView;
    private LinearLayout washCarBackground;
    private TextView washCarTextView;
    // 轮播图控件
    private LinearLayout carouselBackground;
    private CarouselLayout carouselLayout;
    // 工具栏控件
    private ToolRecyclerView toolRecyclerView;
    /**
     * Filled in initView with three tiles and handed to toolRecyclerView in the order they were
     * added.
     */
    private List<ToolEntity> toolEntityList = new ArrayList<>();
    // 服务栏控件
    private List<ToolEntity> serviceEntityList = new ArrayList<>();
    /**
     * Grid for the three service tiles held in serviceEntityList, filled the same way as
     * toolRecyclerView.
     */
    private ToolRecyclerView serviceRecyclerView;
    // 轮播图集合
    private List<HomeItemEntity> entityList;

    /**
     * Looks every view up in mContentView and registers the listeners. It then shows the cached
     * name and picture so the header is filled before any network reply, and builds both tile
     * grids.
     */
    @Override
    protected void initView() {
        smartRefreshLayout = mContentView.findViewById(R.id.self_refresh);
        infoBackground = mContentView.findViewById(R.id.self_info);
        pictureImageView = mContentView.findViewById(R.id.self_picture);
        nickTextView = mContentView.findViewById(R.id.self_nick);
        settingImageView = mContentView.findViewById(R.id.self_setting);
        discountBackground = mContentView.findViewById(R.id.self_discount);
        discountTextView = mContentView.findViewById(R.id.self_discount_tv);
        couponsBackground = mContentView.findViewById(R.id.self_coupons);
        couponsTextView = mContentView.findViewById(R.id.self_coupons_tv);
        washCarBackground = mContentView.findViewById(R.id.self_wash_car);
        washCarTextView = mContentView.findViewById(R.id.self_wash_car_tv);
        carouselBackground = mContentView.findViewById(R.id.self_carousel_background);
        carouselLayout = mContentView.findViewById(R.id.self_carousel);
        toolRecyclerView = mContentView.findViewById(R.id.self_tool);
        serviceRecyclerView = mContentView.findViewById(R.id.self_service);

        infoBackground.setOnClickListener(this);
        settingImageView.setOnClickListener(this);
        discountBackground.setOnClickListener(this);
        couponsBackground.setOnClickListener(this);
        washCarBackground.setOnClickListener(this);

        // 刷新监听
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Setting the flag first is what lets a pull reload: without it getInfo returns at
            // once and nothing here ever finishes the refresh spinner.
            initialize = true;
            getInfo();
        });

        // 轮播图点击监听
        carouselLayout.setCarouselListener((position, path) -> {
            // position indexes entityList, which the carousel callback in getInfo fills with the
            // same children whose image URLs it gave to carouselLayout, in the same order, so the
            // two line up. A tap before any adverts have loaded is ignored.
            if (entityList == null || entityList.size() == 0) {
                return;
            }

            HomeItemEntity itemEntity = entityList.get(position);
            if (itemEntity == null) {
                return;
            }

            NavigationHelp.carousel(getContext(), itemEntity);
        });

        // 设置用户基本信息
        nickTextView.setText(HeXinKit.getName());
        if (!TextUtils.isEmpty(HeXinKit.getPicture())) {
            GlideEngine.loaderCircle(HeXinKit.getPicture(), pictureImageView);
        }

        // 构建工具栏
        // 账户管理
        ToolEntity accountEntity = new ToolEntity(getString(R.string.self_account), R.drawable.self_account);
        // Like every tile below, it does nothing when HeXinKit.needsLogin() reports that a login
        // is required.
        accountEntity.setClickListener(v -> {
            if (HeXinKit.needsLogin()) {
                return;
            }

            startActivity(new Intent(getContext(), AccountActivity.class));
        });
        toolEntityList.add(accountEntity);

        // 优惠礼包
        ToolEntity giftEntity = new ToolEntity(getString(R.string.self_gift), R.drawable.self_gift);
        giftEntity.setClickListener(v -> {
            if (HeXinKit.needsLogin()) {
                return;
            }

            // Opens the coupon web page in WebActivity. The extras carry the page address, the
            // current user id and a true web_source flag, and WebActivity reads them under these
            // keys.
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("request_data", "https://wx.shop.example/h5/coupon/index.html#/");
            intent.putExtra("web_user", HeXinKit.getUserId());
            intent.putExtra("web_source", true);
            startActivity(intent);
        });
        toolEntityList.add(giftEntity);

        // 我的二维码
        ToolEntity qrCodeEntity = new ToolEntity(getString(R.string.self_qr_code), R.drawable.self_qr_code);
        qrCodeEntity.setClickListener(v -> {
            if (HeXinKit.needsLogin()) {
                return;
            }

            startActivity(new Intent(getContext(), QRCodeActivity.class));
        });
        toolEntityList.add(qrCodeEntity);
        // The grid is given the list only after all three tiles are added.
        toolRecyclerView.setDataSource(toolEntityList);

        // 构建服务栏
        // 我的客服
        ToolEntity serviceEntity = new ToolEntity(getString(R.string.self_my_service), R.drawable.self_my_service);
        serviceEntity.setClickListener(v -> {
            if (HeXinKit.needsLogin()) {
                return;
            }

            // Dialing goes through a confirm dialog; choosing the left button does nothing.
            CommonAlertBuild.onCreate(getContext())
                    .title(getString(R.string.self_service_title))
                    .explain(getString(R.string.self_service_tips))
                    .leftText(getString(R.string.self_service_cancel))
                    .rightText(getString(R.string.self_service_confirm))
                    .listener(isConfirm -> {
                        if (isConfirm) {
                            // checkPhonePermission returns the permissions still missing. An empty
                            // array dials at once, and anything else starts a request whose answer
                            // comes back to onRequestPermissionsResult under REQUEST_CODE.
                            String[] permission = PermissionManagerKit.getInstance().checkPhonePermission(getContext());
                            if (permission.length == 0) {
                                callHotLine();
                            } else {
                                PermissionManagerKit.getInstance().requestPermission(getActivity(), permission, REQUEST_CODE);
                            }
                        }
                    }).show();
        });
        serviceEntityList.add(serviceEntity);

        // 关于我们
        ToolEntity aboutEntity = new ToolEntity(getString(R.string.self_about), R.drawable.self_about);
        aboutEntity.setClickListener(v -> {
            if (HeXinKit.needsLogin()) {
                return;
            }

            startActivity(new Intent(getContext(), AboutActivity.class));
        });
        serviceEntityList.add(aboutEntity);

        // 意见反馈
        ToolEntity feedbackEntity = new ToolEntity(getString(R.string.self_feedback), R.drawable.self_feedback);
        feedbackEntity.setClickListener(v -> {
            if (HeXinKit.needsLogin()) {
                return;
            }

            startActivity(new Intent(getContext(), FeedbackActivity.class));
        });
        serviceEntityList.add(feedbackEntity);
        serviceRecyclerView.setDataSource(serviceEntityList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.self_fragment;
    }

    @Override
    public void onClick(View v) {
        // Handles the header and counter taps registered in initView. The settings icon is the one
        // target here that opens without the login check.
        switch (v.getId()) {
            case R.id.self_info:
                // 个人基本信息
                if (HeXinKit.needsLogin()) {
                    return;
                }

                // Started for a result so that onActivityResult can reload the header when
                // SelfInfoActivity returns RESULT_OK after a save.
                startActivityForResult(new Intent(getContext(), SelfInfoActivity.class), COMMON_REQUEST_CODE);
                break;
            case R.id.self_setting:
                // 设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.self_discount:
            case R.id.self_coupons:
            case R.id.self_wash_car:
                // 优惠券、电子票、洗车票
                if (HeXinKit.needsLogin()) {
                    return;
                }
                // All three counters open CouponActivity and differ only in the tab index sent as
                // request_data. Discount is the default; for example, a tap on self_wash_car fails
                // the self_coupons test and ends with COUPON_INDEX_WASH.
                int index = CouponActivity.COUPON_INDEX_DISCOUNT;
                if (v.getId() == R.id.self_coupons) {
                    index = CouponActivity.COUPON_INDEX_TICKET;
                } else if (v.getId() == R.id.self_wash_car) {
                    index = CouponActivity.COUPON_INDEX_WASH;
                }
                Intent intent = new Intent(getContext(), CouponActivity.class);
                intent.putExtra("request_data", index);
                startActivity(intent);
                break;
        }
    }

    /**
     * The pager can call this before the views exist, which is why carouselLayout is null-checked.
     * Showing the tab calls getInfo, which fetches only while initialize is set, and restarts the
     * carousel; hiding the tab stops it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getInfo();
            // 开启轮播
            if (carouselLayout != null) {
                carouselLayout.onStartCarousel();
            }
        } else {
            // 关闭轮播
            if (carouselLayout != null) {
                carouselLayout.onStopCarousel();
            }
        }
    }

    /**
     * 拨打热线电话
     */
    public void callHotLine() {
        // ACTION_CALL places the call without opening the dialer and needs the call-phone
        // permission, which is why the support tile asks for it first. With no profile loaded yet,
        // or an empty hotline, nothing happens.
        if (mUserEntity == null || TextUtils.isEmpty(mUserEntity.getHotline())) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mUserEntity.getHotline()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // 动态申请权鉴
            int result = PermissionManagerKit.getInstance().checkEnablePermission(grantResults);
            if (result == 0) {
                callHotLine();
            } else {
                // 申请失败
                ToastUtil.shortToast(getString(R.string.err_permission));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile screen is started for a result here. RESULT_OK means it saved a change,
        // so the flag is set to let getInfo reload the header.
        if (requestCode == COMMON_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 刷新用户基本信息
            initialize = true;
            getInfo();
        }
    }

    // 网络相关操作------------------------------------------------------------------------------------------------------------

    /**
     * 获取用户信息
     */
    private void getInfo() {
        // Each call is one-shot: the flag is cleared before any request is sent, so later calls,
        // such as every tab switch, do nothing until a refresh or a saved profile sets it again.
        if (!initialize) {
            return;
        }

        initialize = false;

        // Without a token none of the three requests below are sent, and a pull ends at once.
        if (TextUtils.isEmpty(HeXinKit.getToken())) {
            smartRefreshLayout.finishRefresh(false);
            return;
        }

        // 获取用户基本信息
        HeXinNetworkManager.getInstance().getUserInfo(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                // Of the three callbacks only this one ends the pull-to-refresh. Statistics and
                // carousel results never finish it or mark it failed.
                mUserEntity = (UserEntity) object;
                if (mUserEntity == null) {
                    smartRefreshLayout.finishRefresh(false);
                    return;
                }

                // The current token is copied onto the fetched entity before HeXinKit.refresh
                // stores it, so the stored user keeps its token.
                mUserEntity.setToken(HeXinKit.getToken());
                HeXinKit.refresh(mUserEntity);

                // 设置用户基本信息
                if (!TextUtils.isEmpty(mUserEntity.getAvatar())) {
                    GlideEngine.loaderCircle(mUserEntity.getAvatar(), pictureImageView);
                }
                nickTextView.setText(mUserEntity.getUsername());

                smartRefreshLayout.finishRefresh(true);
            }

            @Override
            public void onError(int error) {
                smartRefreshLayout.finishRefresh(false);
            }
        });

        // 获取统计
        HeXinNetworkManager.getInstance().getStatistics(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                // A null mapping leaves the old counts on screen. Note the pairing: coupon count
                // goes to the discount tile, ele count to the coupons tile, and ticket count to
                // the wash-car tile.
                SelfStatisticsEntity statisticsEntity = HeXinNetworkManager.getInstance().getEntity(object, SelfStatisticsEntity.class);
                if (statisticsEntity == null) {
                    return;
                }

                discountTextView.setText(String.valueOf(statisticsEntity.getCouponCount()));
                couponsTextView.setText(String.valueOf(statisticsEntity.getEleCount()));
                washCarTextView.setText(String.valueOf(statisticsEntity.getTicketCount()));
            }

            @Override
            public void onError(int error) {

            }
        });

        // 获取个人主页轮播图
        HeXinNetworkManager.getInstance().selfAdvertising(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                // The response is turned back into JSON text and parsed by hand. It must hold an
                // advert array, each element string is mapped to a HomeEntity, and elements that
                // map to null are dropped.
                String data = HeXinNetworkManager.getInstance().toJson(object);
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("advert");
                    List<HomeEntity> entityList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeEntity homeEntity = HeXinNetworkManager.getInstance()
                                .getEntity(jsonArray.getString(i), HomeEntity.class);
                        if (homeEntity != null) {
                            entityList.add(homeEntity);
                        }
                    }

                    if (entityList.size() == 0) {
                        return;
                    }

                    // Only the first advert group is used. Its children become the carousel items,
                    // and their image URLs go in the same order, so a carousel position indexes
                    // SelfFragment.this.entityList.
                    HomeEntity homeEntity = entityList.get(0);
                    SelfFragment.this.entityList = homeEntity.getChildren();
                    if (SelfFragment.this.entityList != null && SelfFragment.this.entityList.size() > 0) {
                        // The reveal animation runs only while the block is not yet visible, so
                        // later reloads don't replay it.
                        if (carouselBackground.getVisibility() != View.VISIBLE) {
                            HeXinNetworkManager.getInstance().animVisible(carouselBackground);
                        }

                        List<String> imageList = new ArrayList<>();
                        for (HomeItemEntity item : SelfFragment.this.entityList) {
                            imageList.add(item.getImageUrl());
                        }
                        carouselLayout.setDataSource(imageList);
                        carouselLayout.onStartCarousel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int error) {

            }
        });
    }

}
