/*
 * Drives the gas-station home tab: initView binds views, wires listeners, and on first launch
 * shows a privacy-agreement dialog whose acceptance is stored in shared preferences before any
 * location work begins. Data flows through start, then location, then loadData: start checks
 * location permissions and requests any missing ones, with the answer handled in
 * onRequestPermissionsResult. A successful location fix triggers a station request near the
 * current coordinates, and up to five named stations are shown. Scroll movement is turned into
 * status codes 10, 11 and 12, which are sent to MainActivity and kept in oldStatus so they can be
 * resent when the tab reappears. Carousel and navigation data are pushed in from outside, and the
 * EventBus registration made in initView is released in onDestroy.
 */
package com.sc.hexin.station;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.amap.api.location.AMapLocation;
import com.lihang.ShadowLayout;
import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.home.HomeFragment;
import com.sc.hexin.home.HomeSearchActivity;
import com.sc.hexin.home.NavigationHelp;
import com.sc.hexin.home.entity.HomeItemEntity;
import com.sc.hexin.home.entity.NavigationEntity;
import com.sc.hexin.home.view.NavigationIndicatorView;
import com.sc.hexin.home.view.NavigationView;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.login.ProtocolActivity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.station.view.StationView;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseFragment;
import com.sc.hexin.tool.entity.EventBusEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.navigation.LocationManagerKit;
import com.sc.hexin.tool.utill.AlertDialogManager;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.OnViewNoDoubleClickListener;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ScreenUtil;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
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
 * 加油站首页Fragment
 */
public class StationFragment extends BaseFragment implements View.OnClickListener
{
    /** 主界面滚动区域 */
    private NestedScrollView scrollView;
    /** 广告栏 */
    private CarouselLayout carouselLayout;
    /** 广告栏数据 */
    private List<HomeItemEntity> carouselList;
    /** 项目导航 */
    private NavigationView navigationView;
    /** 首页导航指示器 */
    private NavigationIndicatorView indicatorView;
    /** 首页刷新 */
    private SmartRefreshLayout smartRefreshLayout;
    /** 搜索背景 */
    private LinearLayout searchBackground;
    /** 缺省布局 */
    private TransitionView transitionView;
    /** 油站列表 */
    private StationView stationView;
    /** 地图按钮 */
    private TextView mapTextView;
    /** 地图按钮背景 */
    private ShadowLayout mapBackground;
    /** 是否显示在界面 */
    private boolean isVisibleToUser;
    /** 根控件是否显示在界面 */
    private boolean isRootVisibleToUser;
    /** 滚动状态 标记0 未显示 标记10 刷新 标记11 上滑 标记12 下滑 */
    private int oldStatus;

    @Override
    protected int getLayoutId()
    {
        return R.layout.station_fragment;
    }

    @Override
    protected void initView()
    {
        // These lookups must run before the listener wiring below, because each setter call
        // dereferences one of these fields.
        smartRefreshLayout = mContentView.findViewById(R.id.station_fragment_refresh);
        transitionView = mContentView.findViewById(R.id.station_fragment_transition);
        stationView = mContentView.findViewById(R.id.station_item);
        scrollView = mContentView.findViewById(R.id.station_scroller);
        searchBackground = mContentView.findViewById(R.id.station_search);
        carouselLayout = mContentView.findViewById(R.id.station_carousel);
        navigationView = mContentView.findViewById(R.id.station_navigation);
        indicatorView = mContentView.findViewById(R.id.station_navigation_indicator);
        mapBackground = mContentView.findViewById(R.id.station_fragment_map_bg);
        mapTextView = mContentView.findViewById(R.id.station_fragment_map);
        //注册EventBus
        EventBus.getDefault().register(this);
        //设置刷新事件监听
        smartRefreshLayout.setOnRefreshListener(refreshLayout ->
        {
            //通知HomeFragment刷新
            sendEvent(HomeFragment.class.getSimpleName());
            // A pull-to-refresh reruns the permission, location and load chain with isTransition
            // false, so the default page's loader is not restarted. The refresh indicator is
            // stopped in setNavigationData, not here.
            start(false);
        });
        //设置广告栏监听
        carouselLayout.setCarouselListener((position, path) ->
        {
            // carouselList is assigned only in setCarouselData, which builds the image paths from
            // this same list in the same order. A click position therefore indexes the entity
            // whose image was tapped.
            HomeItemEntity entity = carouselList.get(position);
            if (entity != null)
            {
                NavigationHelp.carousel(getContext(), entity);
            }
        });
        //设置搜索监听
        searchBackground.setOnClickListener(new OnViewNoDoubleClickListener()
        {
            @Override
            public void onMultiClick(View v)
            {
                Intent intent = new Intent(getContext(), HomeSearchActivity.class);
                intent.putExtra("request_data", 0);
                startActivity(intent);
            }
        });
        //设置地图按钮监听
        mapTextView.setOnClickListener(this);
        //设置项目导航监听
        navigationView.setAdapterListener((position, object) ->
        {
            // This cast assumes every navigation adapter item is a NavigationEntity; any other
            // type throws ClassCastException.
            NavigationEntity entity = (NavigationEntity) object;
            NavigationHelp.navigation(getContext(), entity);
        });
        //设置滚动监听
        navigationView.setScrollerListener(isRight -> indicatorView.scroller(isRight));
        //设置列表状态监听
        stationView.setStatusListener(status ->
        {
            // The margin is changed only while the map button is visible. Status 0 keeps it 15dp
            // from the right, and any other status sets -80dp, moving it 95dp to the right of its
            // status-0 position.
            if (mapBackground.getVisibility() == View.VISIBLE)
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapBackground.getLayoutParams();
                if (status == 0)
                {
                    layoutParams.rightMargin = ScreenUtil.dp2px(15.0F);
                }
                else
                {
                    layoutParams.rightMargin = ScreenUtil.dp2px(-80.0F);
                }
                mapBackground.setLayoutParams(layoutParams);
            }
        });
        //设置滚动监听
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                // A scroll at or above the top hides the map button and reports 10. A growing
                // scrollY shows the button and reports 11. A shrinking scrollY reports 12 but
                // leaves the button as it is. An unchanged scrollY sends nothing and keeps
                // oldStatus.
                if (scrollY <= 0)
                {
                    //滚动到头部
                    if (mapBackground.getVisibility() != View.GONE)
                    {
                        HeXinNetworkManager.getInstance().animGone(mapBackground);
                    }
                    //EventBus 标记10 刷新
                    oldStatus = 10;
                    sendEvent(MainActivity.class.getSimpleName(), 10);
                }
                else if (scrollY > oldScrollY)
                {
                    //上滑
                    if (mapBackground.getVisibility() != View.VISIBLE)
                    {
                        HeXinNetworkManager.getInstance().animVisible(mapBackground);
                    }
                    //EventBus 标记11 上滑
                    oldStatus = 11;
                    sendEvent(MainActivity.class.getSimpleName(), 11);
                }
                else if (scrollY < oldScrollY)
                {
                    //记录状态
                    oldStatus = 12;
                    //EventBus 标记12 下滑
                    sendEvent(MainActivity.class.getSimpleName(), 12);
                }
            }
        });
        //油站item点击事件
        stationView.addItemClickListener((position, object) ->
        {
            //判断是否是登录状态
            if (HeXinKit.needsLogin())
            {
                //进入登录界面
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            else
            {
                // A null item opens the full StationActivity list. A non-null item is cast to
                // StationEntity, so the list must only hold that type.
                StationEntity entity = (StationEntity) object;
                if (entity != null)
                {
                    //进入优惠券或油站详情界面
                    Intent intent;
                    // The coupon flag chooses the target screen. Both targets receive the entity
                    // under request_data, which compiles only because StationEntity is
                    // Serializable or Parcelable.
                    if (entity.isCoupons())
                    {
                        //优惠券界面
                        intent = new Intent(getContext(), StationCouponsActivity.class);
                    }
                    else
                    {
                        //油站详情
                        intent = new Intent(getContext(), StationDetailActivity.class);
                    }
                    intent.putExtra("request_data", entity);
                    startActivity(intent);
                }
                else
                {
                    //进入油站列表界面
                    startActivity(new Intent(getContext(), StationActivity.class));
                }
            }
        });
        //判断是否弹出隐私协议请求授权
        if (SharedPreferenceUtils.getInstance().getBoolean("app_private", "app_private_data", false))
        {
            // Consent was already stored, so loading starts immediately and the default page may
            // show its loader.
            start(true);
        }
        else
        {
            // Without stored consent, the default page switches to its location state and the
            // dialog is made non-cancelable. Only the exit or agree buttons can close it.
            transitionView.onLocation();
            //弹出隐私协议Window
            AlertDialog dialog = AlertDialogManager.buildWindow(getContext(), R.layout.app_private_window);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            TextView exitView = dialog.findViewById(R.id.app_private_exit);
            TextView agreeView = dialog.findViewById(R.id.app_private_agree);
            TextView contentView = dialog.findViewById(R.id.app_private_content);
            //处理协议内容富文本
            String data = contentView.getText().toString();
            // The clickable span covers the last 《 through the last 》, both included, because
            // endLen adds 1 for the exclusive end. For example, with 《 at index 10 and 》 at 15,
            // the span covers 10 to 16. The dialog text must contain both brackets, with 《 before
            // the last 》.
            int startLen = data.lastIndexOf("《");
            int endLen = data.lastIndexOf("》") + 1;
            SpannableString spannableString = new SpannableString(data);
            spannableString.setSpan(new PrivateFontClick(), startLen, endLen, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableString);
            // Without LinkMovementMethod, the ClickableSpan would never receive touch events.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());//加入属性
            contentView.setHighlightColor(Color.TRANSPARENT);//取消超连接时点击时的背景颜色
            //设置点击事件
            exitView.setOnClickListener(view ->
            {
                dialog.dismiss();
                // Declining finishes the activity through ActivityManagerKit without saving the
                // flag, so the dialog appears again on the next initView.
                ActivityManagerKit.getInstance().finishActivity();
            });
            agreeView.setOnClickListener(view ->
            {
                // Order matters here. Dismiss first, then save consent so later launches skip the
                // dialog, then start loading with the loader, and finally tell HomeFragment to
                // refresh.
                dialog.dismiss();
                //存记已授权
                SharedPreferenceUtils.getInstance().putBoolean("app_private", "app_private_data", true);
                //开始请求授权
                start(true);
                //通知HomeFragment刷新
                sendEvent(HomeFragment.class.getSimpleName());
            });
        }
    }

    private void start(boolean isTransition)
    {
        // The loader is shown only when the default page is visible, the caller asks for it, and
        // it is not already loading, so a running loader is never restarted.
        if (transitionView.isVisibility() && isTransition && !transitionView.isLoading())
        {
            transitionView.onLoader();
        }
        // The returned array lists the location permissions still missing; an empty array means
        // location can start at once.
        String[] permissions = PermissionManagerKit.getInstance().checkLocationPermission(getActivity());
        if (permissions.length == 0)
        {
            //进入定位流程
            location();
        }
        else
        {
            //请求缺少的权限
            PermissionManagerKit.getInstance().requestPermission(getActivity(), permissions, COMMON_REQUEST_CODE);
        }
    }

    private void location()
    {
        LocationManagerKit.getInstance().startLocation(aMapLocation ->
        {
            // Only LOCATION_SUCCESS leads to loadData. Any other error code shows the fail state
            // only while the default page is visible; otherwise the current list stays as it is.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS)
            {
                loadData();
                return;
            }
            if (transitionView.isVisibility())
            {
                transitionView.onFail();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results for other request codes pass to super and are ignored here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == COMMON_REQUEST_CODE)
        {
            // A result of 0 from checkEnablePermission continues to location. Anything else shows
            // the fail state, if the default page is visible, and a permission toast.
            if (PermissionManagerKit.getInstance().checkEnablePermission(grantResults) == 0)
            {
                location();
            }
            else
            {
                if (transitionView.isVisibility())
                {
                    transitionView.onFail();
                }
                ToastUtil.shortToast(getString(R.string.err_permission));
            }
        }
    }

    /**
     * 取消注册
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This pairs with the registration in initView. It happens in onDestroy rather than
        // onDestroyView, so the subscription lasts as long as the fragment instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件回调
     *
     * @param message 事件实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity message)
    {
        // Only events tagged with this class name act, and only while the tab is visible. They
        // scroll to the top and reset the stored status to 10.
        if (TextUtils.equals(message.getTag(), StationFragment.class.getSimpleName()) && isVisibleToUser)
        {
            oldStatus = 10;
            scrollView.fullScroll(NestedScrollView.FOCUS_UP);
        }
    }

    /**
     * 设置广告栏轮播开始或停止
     *
     * @param rootVisibleToUser ... 是否显示
     */
    public void setRootVisibleToUser(boolean rootVisibleToUser)
    {
        isRootVisibleToUser = rootVisibleToUser;
        // The carousel runs only when both the root and this tab are visible; any other
        // combination stops it. The null checks allow this to be called before initView has bound
        // the view.
        if (isRootVisibleToUser && isVisibleToUser)
        {
            if (carouselLayout != null)
            {
                carouselLayout.onStartCarousel();
            }
        }
        else if (carouselLayout != null)
        {
            carouselLayout.onStopCarousel();
        }
    }

    /**
     * 设置广告栏数据
     *
     * @param carouselList ... 数据列表
     */
    public void setCarouselData(List<HomeItemEntity> carouselList)
    {
        // The list is stored even when the view is not bound yet. Image paths are pushed only when
        // carouselLayout exists, so a call made before initView never reaches the carousel.
        this.carouselList = carouselList;
        if (carouselLayout != null && carouselList != null)
        {
            List<String> pathList = new ArrayList<>();
            for (HomeItemEntity entity : this.carouselList)
            {
                pathList.add(entity.getImageUrl());
            }
            carouselLayout.setDataSource(pathList);
        }
    }

    /**
     * 设置界面下方导航类型
     *
     * @param navigationList ... 数据
     */
    public void setNavigationData(List<NavigationEntity> navigationList)
    {
        //回调刷新控件刷新完成
        if (smartRefreshLayout != null)
        {
            // This is where pull-to-refresh ends. It reports success only for a non-null list, so
            // a refresh finishes only when the caller delivers navigation data.
            smartRefreshLayout.finishRefresh(navigationList != null);
        }
        if (navigationView != null && navigationList != null)
        {
            navigationView.setDataSource(navigationList);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The map TextView is the only view registered with this listener.
        if (v.getId() == R.id.station_fragment_map)
        {
            startActivity(new Intent(getContext(), StationMapActivity.class));
        }

    }

    /**
     * Tab切换回调
     *
     * @param isVisibleToUser ...
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // When the tab becomes visible, the last scroll status is resent. An oldStatus of 0 means
        // no scroll was recorded, so it is sent as 10; after an upward scroll, 11 is resent.
        if (this.isVisibleToUser)
        {
            //EventBus 发送当前滚动状态 未显示过时按刷新处理
            sendEvent(MainActivity.class.getSimpleName(), oldStatus == 0 ? 10 : oldStatus);
        }
    }

    private void loadData()
    {
        //设置请求加油站数量
        int pageSize = 1;
        AMapLocation location = LocationManagerKit.getInstance().getLocation();
        String cityId = null;
        if (location != null)
        {
            // The city code is the adCode with its last two characters replaced by "00". For
            // example, "510104" becomes "5101" + "00" = "510100". With no cached location, cityId
            // stays null and is sent as null.
            cityId = location.getAdCode().substring(0, location.getAdCode().length() - 2) + "00";
        }
        // Longitude and latitude are read from LocationManagerKit at request time, after the
        // location callback has reported success.
        HeXinNetworkManager.getInstance().getStation("", cityId, "", "", 1, LocationManagerKit.getInstance().getLongitude(), LocationManagerKit.getInstance().getLatitude(), pageSize, new OnCommonCallback()
        {
            @Override
            public void onSuccess(Object object)
            {
                if (object == null)
                {
                    // A null response is ignored, and the default page keeps whatever state it was
                    // in.
                    return;
                }
                List<StationEntity> entityList = HeXinNetworkManager.getInstance().getEntityList(object, StationEntity.class);
                if (entityList != null && entityList.size() != 0)
                {
                    //加油站名称不能为空 删除不合法数据
                    for (int i = 0; i < entityList.size(); i++)
                    {
                        // After a removal, the i-- keeps the index on the element that shifted
                        // into place. For example, with names [A, "", B], i=1 removes the empty
                        // entry, becomes 0, and the next pass checks B at index 1.
                        if (TextUtils.isEmpty(entityList.get(i).getGasName()))
                        {
                            entityList.remove(i);
                            i--;
                        }
                    }
                    //显示列表 最多显示5条
                    if (transitionView.isVisibility())
                    {
                        // The default page is swapped for the list only while it is still visible.
                        // Later loads only replace the list contents.
                        transitionView.onSuccess();
                        stationView.setVisibility(View.VISIBLE);
                    }
                    stationView.clear();
                    // At most the first five stations are shown. subList(0, 5) is a view backed by
                    // entityList, not a separate list.
                    stationView.setDataSource(entityList.size() > 5 ? entityList.subList(0, 5) : entityList);
                }
                else if (transitionView.isVisibility())
                {
                    // A null or empty parsed list shows the empty state, but only while the
                    // default page is visible.
                    transitionView.onEmpty();
                }
            }

            @Override
            public void onError(int code)
            {
                // A network error shows the fail state only while the default page is visible, so
                // a list that is already shown stays in place.
                if (transitionView.isVisibility())
                {
                    transitionView.onFail();
                }
            }
        });
    }

    /**
     * 协议字体点击监听
     */
    class PrivateFontClick extends ClickableSpan
    {
        @Override
        public void onClick(View view)
        {
            // Opens ProtocolActivity with the integer 6 under request_data, the same extra key the
            // other screens here use.
            Intent intent = new Intent(getContext(), ProtocolActivity.class);
            intent.putExtra("request_data", 6);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // The span is drawn in the text_blue color with its underline removed, after super
            // applies the default link styling.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.text_blue));
            ds.setUnderlineText(false);
        }
    }
}
