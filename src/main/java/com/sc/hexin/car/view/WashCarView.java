/*
 * Vertical list of wash-car entries, backed by a WashCarAdapter that is created during
 * construction. Every public method forwards to that adapter: setting data, the price rule, the
 * footer flag and the listener. notifyData is the call that asks for a full redraw.
 */
package com.sc.hexin.car.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.car.adapter.WashCarAdapter;
import com.sc.hexin.car.entity.WashCarEntity;
import com.sc.hexin.car.entity.WashCarPriceEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;

import java.util.List;

public class WashCarView extends RecyclerView {

    private WashCarAdapter mAdapter;

    public WashCarView(Context context) {
        super(context);
        init();
    }

    public WashCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WashCarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Turns off the overscroll effect at the list edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 10 px above and below each item, so neighbouring items are 20 px apart.
                outRect.top = 10;
                outRect.bottom = 10;
            }
        });

        // Runs from every constructor, so the adapter exists before any setter can be called.
        mAdapter = new WashCarAdapter(getContext());
        setAdapter(mAdapter);
    }

    /**
     * 设置数据源
     */
    public void setDataSource(List<WashCarEntity> dataSource) {
        // A null list is ignored and the previous data stays.
        if (mAdapter != null && dataSource != null) {
            mAdapter.setDataSource(dataSource);
        }
    }

    /**
     * 设置价格
     */
    public void setPriceEntity(WashCarPriceEntity priceEntity) {
        if (mAdapter != null) {
            mAdapter.setPriceEntity(priceEntity);
        }
    }

    /**
     * 刷新数据
     */
    public void notifyData() {
        if (mAdapter != null) {
            // Redraws every row. Use it after changing the price rule or the footer flag.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否显示底部
     */
    public void setFooter(boolean isFooter) {
        if (mAdapter != null) {
            // Forwards the footer flag only. Call notifyData afterwards to redraw.
            mAdapter.setFooter(isFooter);
        }
    }

    /**
     * 设置事件监听
     */
    public void setAdapterListener(OnCommonAdapterListener onCommonListener) {
        if (mAdapter != null) {
            mAdapter.setAdapterListener(onCommonListener);
        }
    }

}
