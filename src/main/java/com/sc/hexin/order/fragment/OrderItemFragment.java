/*
 * Shows one paged list of orders for a single status code inside a tab of a parent screen, and
 * lets the user open, cancel, pay for, use or request a refund on each order. Rows live in
 * dataSource, a list shared with OrderView, so each change mutates that list and then calls
 * orderView.notifyData(). Loading starts only when both this tab and its parent report being
 * visible. Pull-to-refresh, load-more, EventBus reload events and an OK result from the detail or
 * pay screens all go through loadDataSource. Cancel and refund results are posted on EventBus so
 * other registered instances holding the same order update that row's status in place.
 */
package com.sc.hexin.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sc.hexin.R;
import com.sc.hexin.car.WashCarActivity;
import com.sc.hexin.car.WashCarPayActivity;
import com.sc.hexin.car.entity.WashCarPayEntity;
import com.sc.hexin.order.OrderDetailActivity;
import com.sc.hexin.order.adapter.OrderAdapter;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.order.view.OrderView;
import com.sc.hexin.station.StationPayActivity;
import com.sc.hexin.station.entity.StationPayEntity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.BaseFragment;
import com.sc.hexin.tool.dialog.CommonAlertBuild;
import com.sc.hexin.tool.entity.EventBusEntity;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.TransitionView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderItemFragment extends BaseFragment {

    /**
     * Tag for status-change events; onEvent tells it apart from the tag equal to this class's
     * simple name, which asks for a full reload instead.
     */
    private static final String ORDER_ITEM_NOTIFY = "order_notify";

    private TransitionView transitionView;
    private SmartRefreshLayout smartRefreshLayout;
    private OrderView orderView;

    /**
     * Tab visibility as last reported by setUserVisibleHint; a load needs both this flag and
     * isRootVisibleToUser to be true.
     */
    private boolean isVisibleToUser;
    /**
     * Parent visibility as last reported through setRootVisibleToUser.
     */
    private boolean isRootVisibleToUser;
    /**
     * The same instance is handed to orderView in initView, so it is cleared and appended to but
     * never reassigned; rows are matched across tabs by getId().
     */
    private List<OrderEntity> dataSource = new ArrayList<>();
    /**
     * Status filter sent with every list request; a value of 0 also makes a successful cancel drop
     * the row instead of re-marking it.
     */
    private int mStatus;
    /**
     * Next page to request, starting at 1; -1 means the last page was reached, which blocks
     * load-more until a refresh sets it back to 1.
     */
    private int mPager = 1;

    @Override
    protected void initView() {
        transitionView = mContentView.findViewById(R.id.order_item_transition);
        smartRefreshLayout = mContentView.findViewById(R.id.order_item_refresh);
        orderView = mContentView.findViewById(R.id.order_item_list);
        // Paired with the unregister in onDestroy; onEvent only receives posts while registered.
        EventBus.getDefault().register(this);
        orderView.setDataSource(dataSource);
        // Lets load-more fire even when a short first page does not fill the screen, so later
        // pages can still be pulled.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // type: 0 detail, 1 cancel, 2 pay, 3 wash car, 4 refund
        orderView.addItemClickListener((position, type, entity) -> {
            switch (type) {
                case OrderAdapter.ORDER_ITEM:
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    intent.putExtra("request_data", entity);
                    // COMMON_REQUEST_CODE is shared with the pay screens. onActivityResult reloads
                    // from page 1 on RESULT_OK.
                    startActivityForResult(intent, COMMON_REQUEST_CODE);
                    break;
                case OrderAdapter.ORDER_CANCEL:
                    CommonAlertBuild.onCreate(getContext())
                            .title(getString(R.string.order_alert))
                            .leftText(getString(R.string.order_alert_cancel))
                            .rightText(getString(R.string.order_alert_confirm))
                            .listener(isConfirm -> {
                                if (isConfirm) {
                                    HeXinNetworkManager.getInstance().orderCancel(entity.getId(), entity.getType(), responseCode -> {
                                        if (responseCode == HeXinContents.RESPONSE_SUCCESS) {
                                            // The status-0 list removes the cancelled row itself,
                                            // wherever a reload has left it. Other lists mark the
                                            // row as status 6 and broadcast it so other tabs
                                            // holding the same order update too.
                                            if (mStatus == 0) {
                                                dataSource.remove(entity);
                                            } else {
                                                entity.setStatus(6);
                                                sendEvent(ORDER_ITEM_NOTIFY, entity);
                                            }
                                            orderView.notifyData();
                                            // Only the cancel path can shrink the list, so only
                                            // here is the empty view checked after a row action.
                                            if (dataSource.size() == 0) {
                                                transitionView.onEmpty();
                                            }
                                        }
                                    });
                                }
                            })
                            .show();
                    break;
                case OrderAdapter.ORDER_PAYMENT:
                    Intent payIntent;
                    // Type 10 orders pay through the wash-car pay screen; every other type goes to
                    // the station pay screen with source set to false. Both entities carry the
                    // order id, real price and type.
                    if (entity.getType() == 10) {
                        WashCarPayEntity washCarPayEntity = new WashCarPayEntity();
                        washCarPayEntity.setOrderId(entity.getId());
                        washCarPayEntity.setRealPrice(entity.getRealPrice());
                        washCarPayEntity.setType(entity.getType());
                        payIntent = new Intent(getContext(), WashCarPayActivity.class);
                        payIntent.putExtra("request_data", washCarPayEntity);
                    } else {
                        StationPayEntity stationPayEntity = new StationPayEntity();
                        stationPayEntity.setOrderId(entity.getId());
                        stationPayEntity.setRealPrice(entity.getRealPrice());
                        stationPayEntity.setType(entity.getType());
                        stationPayEntity.setSource(false);
                        payIntent = new Intent(getContext(), StationPayActivity.class);
                        payIntent.putExtra("request_data", stationPayEntity);
                    }
                    startActivityForResult(payIntent, COMMON_REQUEST_CODE);
                    break;
                case OrderAdapter.ORDER_USE:
                    // Started without extras or a request code, so coming back from it does not
                    // reload the list.
                    startActivity(new Intent(getContext(), WashCarActivity.class));
                    break;
                case OrderAdapter.ORDER_REFUND:
                    // After the confirm dialog, a successful refund sets the row to status 2 in
                    // place and posts it, with no reload; no row is removed, so no empty check is
                    // needed.
                    CommonAlertBuild.onCreate(getContext())
                            .title("是否发起退款申请？")
                            .leftText("取消")
                            .rightText("确定")
                            .listener(isConfirm -> {
                                if (isConfirm) {
                                    HeXinNetworkManager.getInstance().couponRefund(entity.getId(), responseCode -> {
                                        if (responseCode == HeXinContents.RESPONSE_SUCCESS) {
                                            ToastUtil.success("操作成功");
                                            entity.setStatus(2);
                                            orderView.notifyData();
                                            sendEvent(ORDER_ITEM_NOTIFY, entity);
                                        }
                                    });
                                }
                            })
                            .show();
                    break;
            }
        });
        // Both gestures share loadDataSource; the flag decides whether page 1 replaces the rows or
        // the next page is appended.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> loadDataSource(true));
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadDataSource(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must be called before the first load, since mStatus is read each time a request is built.
     */
    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * Called by the parent; each call with true while this tab is also visible reloads page 1.
     */
    public void setRootVisibleToUser(boolean visibleToUser) {
        this.isRootVisibleToUser = visibleToUser;
        if (visibleToUser && isVisibleToUser) {
            loadDataSource(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (initialize && isRootVisibleToUser) {
                initialize = false;
                loadDataSource(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity eventBusEntity) {
        // Events with any other tag are ignored. The class-name tag reloads page 1, while
        // ORDER_ITEM_NOTIFY only copies the new status onto a matching row.
        if (TextUtils.equals(eventBusEntity.getTag(), OrderItemFragment.class.getSimpleName()) || TextUtils.equals(eventBusEntity.getTag(), ORDER_ITEM_NOTIFY)) {
            if (TextUtils.equals(eventBusEntity.getTag(), ORDER_ITEM_NOTIFY)) {
                OrderEntity itemOrderEntity = (OrderEntity) eventBusEntity.getObject();
                if (itemOrderEntity == null || orderView == null) {
                    return;
                }
                if (dataSource == null || dataSource.size() == 0) {
                    return;
                }
                // Linear scan by id; only the first match is updated. An order absent from this
                // list is ignored, so a tab that never loaded it stays unchanged.
                for (int index = 0; index < dataSource.size(); index++) {
                    OrderEntity originOrderEntity = dataSource.get(index);
                    if (TextUtils.equals(originOrderEntity.getId(), itemOrderEntity.getId())) {
                        originOrderEntity.setStatus(itemOrderEntity.getStatus());
                        orderView.notifyData();
                        break;
                    }
                }
            } else {
                loadDataSource(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the shared request code together with RESULT_OK reloads; a detail or pay screen
        // closed any other way leaves the list as it is.
        if (requestCode == COMMON_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadDataSource(true);
        }
    }

    /**
     * A refresh resets paging and the no-more-data flag before the -1 check. Because of that
     * order, a refresh always issues a request even after the last page. A refresh that fails
     * puts the page back, since the rows it would have replaced stay.
     */
    private void loadDataSource(boolean isRefresh) {
        // Captured before a refresh resets mPager, so a failed refresh can restore it. Example:
        // mPager is 3, a refresh sets 1, the call fails, and mPager returns to 3.
        int pager = mPager;
        if (isRefresh) {
            mPager = 1;
            smartRefreshLayout.setNoMoreData(false);
        }
        if (mPager == -1) {
            smartRefreshLayout.finishLoadMore(false);
            return;
        }
        HeXinNetworkManager.getInstance().getOrderList(mStatus, mPager, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                ResponsePageEntity responseEntity = (ResponsePageEntity) object;
                // A null body is handled like an error, except that transitionView is left in its
                // current state.
                if (responseEntity == null) {
                    if (isRefresh) {
                        mPager = pager;
                        smartRefreshLayout.finishRefresh(false);
                    } else {
                        smartRefreshLayout.finishLoadMore(false);
                    }
                    return;
                }
                // Example with lastPage 3: requesting page 1 or 2 moves mPager to 2 or 3;
                // requesting page 3 sets -1 and shows the no-more-data footer.
                if (responseEntity.getLastPage() > mPager) {
                    mPager++;
                } else {
                    mPager = -1;
                    smartRefreshLayout.setNoMoreData(true);
                }
                // Rows are cleared only after a successful response, so a failed refresh keeps the
                // old rows on screen.
                if (isRefresh) {
                    dataSource.clear();
                    orderView.notifyData();
                }
                // An empty page ends both refresh and load-more as unsuccessful. After a refresh
                // the list is already cleared, and the empty state is shown while
                // transitionView.isVisibility() is true.
                if (responseEntity.getList() == null || responseEntity.getList().size() == 0) {
                    smartRefreshLayout.finishRefresh(false);
                    smartRefreshLayout.finishLoadMore(false);
                    if (transitionView.isVisibility()) {
                        transitionView.onEmpty();
                    }
                    return;
                }
                for (Object item : responseEntity.getList()) {
                    // Items are converted one at a time; any item getEntity returns null for is
                    // skipped instead of failing the whole page.
                    OrderEntity orderEntity = HeXinNetworkManager.getInstance().getEntity(item, OrderEntity.class);
                    if (orderEntity != null) {
                        dataSource.add(orderEntity);
                    }
                }
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadMore(true);
                }
                // transitionView switches state only while isVisibility() reports true.
                if (transitionView.isVisibility()) {
                    transitionView.onSuccess();
                }
                orderView.notifyData();
            }

            @Override
            public void onError(int responseCode) {
                // Errors leave dataSource untouched and mPager as it was before the call, so the
                // same page is requested on the next load-more.
                if (isRefresh) {
                    mPager = pager;
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    smartRefreshLayout.finishLoadMore(false);
                }
                if (transitionView.isVisibility()) {
                    transitionView.onFail();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_item_fragment;
    }
}
