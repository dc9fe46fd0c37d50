/*
 * Shows one category of coupons, chosen by type, as a paged list that loads lazily the first time
 * the fragment becomes visible. initView binds the views, configures the adapter and routes list
 * clicks to other screens. setUserVisibleHint triggers the first loadData, and the refresh
 * layout's load-more triggers each later page. Every successful page is appended to dataSource,
 * which is the same list handed to CouponView, and pager advances until the server's last page is
 * reached. transitionView covers the list with loading, empty or failure states.
 */
package com.sc.hexin.coupon.fragment;

import android.content.Intent;
import android.view.View;

import com.sc.hexin.R;
import com.sc.hexin.car.WashCarActivity;
import com.sc.hexin.car.WashCarCouponsActivity;
import com.sc.hexin.coupon.CouponActivity;
import com.sc.hexin.coupon.CouponManagerKit;
import com.sc.hexin.coupon.CouponOverdueWindow;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.view.CouponView;
import com.sc.hexin.station.StationActivity;
import com.sc.hexin.station.StationCouponSzechwanActivity;
import com.sc.hexin.station.StationCouponsSuccessActivity;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseFragment;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.view.TransitionView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment {

    /**
     * Coupon category; setType must be called before initView, because it configures the adapter,
     * is sent with every request and is stamped on each loaded item as its view type.
     */
    private int type;

    /**
     * Next page to request, starting at 1; it advances only after a success whose last page lies
     * beyond it.
     */
    private int pager = 1;
    private CouponView couponView;
    private TransitionView transitionView;
    private SmartRefreshLayout smartRefreshLayout;
    private List<CouponEntity> dataSource = new ArrayList<>();

    /**
     * Records a visible hint that arrived before initView had found the views, so that initView
     * can replay it.
     */
    private boolean start;

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_fragment;
    }

    @Override
    protected void initView() {
        transitionView = mContentView.findViewById(R.id.coupon_item_transition);
        couponView = mContentView.findViewById(R.id.coupon_item_list);
        smartRefreshLayout = mContentView.findViewById(R.id.coupon_item_refresh);

        // The adapter is configured only if CouponView already has one: it marks the list as
        // new-format, with a footer and not overdue.
        if (couponView.getAdapter() != null) {
            couponView.getAdapter().setType(type);
            couponView.getAdapter().setFooter(true);
            couponView.getAdapter().setNew(true);
            couponView.getAdapter().setOverdue(false);
        }
        couponView.setDataSource(dataSource);
        couponView.setAdapterItemListener((actionType, position, item) -> {
            if (actionType == CouponEntity.COUPON_HEADER) {
                // 此类型不做处理
            } else if (actionType == CouponEntity.COUPON_FOOTER) {
                CouponOverdueWindow.getInstance().showAlertDialog(getContext(), type);
            } else if (actionType == CouponEntity.COUPON_USE) {
                // Discount-type items have no follow-up screen from this action.
                if (item.getViewType() == CouponEntity.COUPON_DISCOUNT) {
                    return;
                }

                Intent intent;
                if (item.getViewType() == CouponEntity.COUPON_TICKET) {
                    // Ticket items with element type 3 or 4 open StationCouponSzechwanActivity,
                    // and other tickets open the success screen. Every remaining view type opens
                    // the wash-car coupon screen. Each screen gets the item's order id under its
                    // own extra key.
                    if (item.getEleType() == 3 || item.getEleType() == 4) {
                        intent = new Intent(getContext(), StationCouponSzechwanActivity.class);
                        intent.putExtra("station_coupon_szechwan_id", item.getOrderId());
                    } else {
                        intent = new Intent(getContext(), StationCouponsSuccessActivity.class);
                        intent.putExtra("coupons_success_id", item.getOrderId());
                    }

                } else {
                    intent = new Intent(getContext(), WashCarCouponsActivity.class);
                    intent.putExtra("coupons_id", item.getOrderId());
                }
                startActivity(intent);
            } else {
                // Any other action type opens WashCarActivity for 2 and StationActivity otherwise,
                // then asks ActivityManagerKit to finish CouponActivity. This can include the used
                // code that CouponDiscountHolder's button sends.
                Intent intent = actionType == 2 ? new Intent(getContext(), WashCarActivity.class) : new Intent(getContext(), StationActivity.class);
                startActivity(intent);
                ActivityManagerKit.getInstance().finishActivity(CouponActivity.class);
            }
        });

        // Only load-more is wired, with no pull-to-refresh. Enabling it when the content does not
        // fill the screen lets a short first page still request the next one.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
        // Replays a visible hint that came in while the views did not exist yet.
        if (start) {
            setUserVisibleHint(true);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visible hint after the views exist loads a page, and the inherited initialize
        // flag is cleared so that later hints do not reload. Before initView, transitionView is
        // null, so the request is only remembered in start.
        if (isVisibleToUser) {
            if (transitionView != null) {
                if (initialize) {
                    initialize = false;
                    loadData();
                }
            } else {
                start = true;
            }
        }

    }

    private void loadData() {
        // While the transition view is visible, the list is hidden and a loading state is shown.
        if (transitionView.isVisibility()) {
            smartRefreshLayout.setVisibility(View.GONE);
            transitionView.onLoader();
        }
        CouponManagerKit.getInstance().couponList(type, 1, 1, 1, pager, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                ResponsePageEntity pageEntity = (ResponsePageEntity) object;
                // With lastPage 3, pager 1 becomes 2 and pager 2 becomes 3. At pager 3 no more
                // data is flagged and pager stays put.
                if (pageEntity.getLastPage() > pager) {
                    pager = pager + 1;
                    smartRefreshLayout.finishLoadMore();
                } else {
                    smartRefreshLayout.setNoMoreData(true);
                }

                // An empty page ends the load-more as failed and shows the empty state if the
                // transition view is still up. The adapter is not notified.
                if (pageEntity.getList() == null || pageEntity.getList().size() == 0) {
                    smartRefreshLayout.finishLoadMore(false);
                    if(transitionView.isVisibility()) {
                        transitionView.onEmpty();
                    }
                    return;
                }

                for (Object obj : pageEntity.getList()) {
                    // Items that fail to convert are skipped. Each kept item gets the fragment's
                    // type as its view type, which the click listener checks.
                    CouponEntity couponEntity = HeXinNetworkManager.getInstance().getEntity(obj, CouponEntity.class);
                    if (couponEntity != null) {
                        couponEntity.setViewType(type);
                        dataSource.add(couponEntity);
                    }
                }

                if (transitionView.isVisibility()) {
                    transitionView.onSuccess();
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                }

                couponView.notifyData();
            }

            @Override
            public void onError(int code) {
                // pager is not changed here, so the next load-more asks for the same page again.
                smartRefreshLayout.setVisibility(View.GONE);
                smartRefreshLayout.finishLoadMore(false);
                transitionView.onFail();
            }
        });
    }
}
