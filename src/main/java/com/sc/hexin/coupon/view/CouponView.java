/*
 * A vertical coupon list that owns one CouponAdapter, created in initView, and forwards data,
 * choose mode, listener and refresh calls to it. loadData fetches page 1 through CouponManagerKit
 * and converts each raw element to a CouponEntity. It tags each entity with the requested status
 * and view type and passes the result to setDataSource. The caller's OnCommonListener receives 0
 * when data arrived, 1 for an empty page and 2 on error.
 */
package com.sc.hexin.coupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sc.hexin.coupon.CouponManagerKit;
import com.sc.hexin.coupon.OnCouponAdapterListener;
import com.sc.hexin.coupon.adapter.CouponAdapter;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.model.OnCommonListener;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ScreenUtil;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CouponView extends BaseRecyclerView {

    private CouponAdapter mAdapter;

    public CouponView(Context context) {
        super(context);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(LinearLayout.VERTICAL);
        // The spacing values are given in dp and converted to pixels before they reach the
        // decoration.
        addItemDecoration(ScreenUtil.dp2px(15), ScreenUtil.dp2px(12), ScreenUtil.dp2px(15), 0);
        mAdapter = new CouponAdapter(getContext());
        setAdapter(mAdapter);
    }

    public void setDataSource(List<CouponEntity> list) {
        // A null list is ignored and the current items stay; an empty list does replace them.
        if (list == null) {
            return;
        }
        // The null guards here and in the other forwarding methods cover calls made before
        // initView has created the adapter.
        if (mAdapter != null) {
            mAdapter.setDataSource(list);
        }
    }

    public boolean isUsable() {
        return mAdapter != null && mAdapter.isUsable();
    }

    /**
     * 设置是否可选中
     */
    public void setChoose(boolean choose) {
        if (mAdapter != null) {
            mAdapter.setChoose(choose);
        }
    }

    @Override
    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public CouponAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapterItemListener(OnCouponAdapterListener adapterItemListener) {
        if (mAdapter != null) {
            mAdapter.setAdapterListener(adapterItemListener);
        }
    }

    public void loadData(int viewType, int statusType, OnCommonListener listener) {
        // statusType is passed for three parameters and the page is fixed at 1, so each call
        // reloads only the first page.
        CouponManagerKit.getInstance().couponList(viewType, statusType, statusType, statusType, 1, new OnCommonCallback() {
            @Override
            public void onSuccess(Object obj) {
                ResponsePageEntity entity = (ResponsePageEntity) obj;
                // A null response returns without calling the listener, so the caller receives
                // none of 0, 1 or 2.
                if (entity == null) {
                    return;
                }
                // An empty page reports 1 and leaves the items already shown untouched.
                if (entity.getList() == null || entity.getList().size() == 0) {
                    if (listener != null) {
                        listener.onListener(1);
                    }
                    return;
                }
                List<CouponEntity> temp = new ArrayList<>();
                for (Object o : entity.getList()) {
                    CouponEntity couponEntity = HeXinNetworkManager.getInstance().getEntity(o, CouponEntity.class);
                    // Elements that fail to convert are skipped instead of aborting the load.
                    if (couponEntity == null) {
                        continue;
                    }
                    // A statusType of -2 is stored as status 2, which the holders use to pick the
                    // coupon_item_use stamp. Other values are stored unchanged.
                    couponEntity.setStatus(statusType == -2 ? 2 : statusType);
                    couponEntity.setViewType(viewType);
                    temp.add(couponEntity);
                }
                // Reports 0 before the adapter is filled, even if every element failed to convert
                // and temp is empty.
                if (listener != null) {
                    listener.onListener(0);
                }
                setDataSource(temp);
            }

            @Override
            public void onError(int errorType) {
                // Any request error is reported as 2, and the current items stay in place.
                if (listener != null) {
                    listener.onListener(2);
                }
            }
        });
    }
}
