/*
 * Puts a StationAdapter into a vertical RecyclerView and passes data, footer and click settings on
 * to it. It also offers a callback for scroll-state changes. initView builds the layout manager
 * and the adapter, so every public method depends on it having run. The status listener is the
 * only state kept here, and it is called after the base class has handled each scroll-state
 * change.
 */
package com.sc.hexin.station.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.station.adapter.StationAdapter;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.model.OnCommonListener;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * Vertical list of stations. Every setter forwards to StationAdapter; the scroll state (0 = idle)
 * is reported through the status listener.
 */
public class StationView extends BaseRecyclerView {

    private StationAdapter mAdapter;
    private OnCommonListener statusListener;

    public StationView(Context context) {
        super(context);
    }

    public StationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StationView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        // mAdapter is assigned in initView and has no field initializer; an initializer would run
        // after the super constructor and could overwrite it.
        setAdapter(mAdapter = new StationAdapter(getContext()));
    }

    /**
     * 设置数据源
     */
    public void setDataSource(List<StationEntity> dataSource) {
        mAdapter.setDataSource(dataSource);
    }

    /**
     * 清除数据
     */
    public void clear() {
        mAdapter.clear();
    }

    /**
     * 设置是否显示底部
     */
    public void setFooter(boolean isFooter) {
        mAdapter.setFooter(isFooter);
    }

    /**
     * 设置条目点击监听
     */
    public void addItemClickListener(OnCommonAdapterListener listener) {
        mAdapter.setAdapterListener(listener);
    }

    /**
     * 设置滚动状态监听
     */
    public void setStatusListener(OnCommonListener statusListener) {
        // Only one listener is kept, so a new call replaces the old one, and passing null stops
        // the callbacks.
        this.statusListener = statusListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The raw RecyclerView state value is passed on unchanged; with no listener set, only the
        // base class sees the change.
        if (statusListener != null) {
            statusListener.onListener(state);
        }
    }
}
