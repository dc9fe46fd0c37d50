package com.sc.hexin.order.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.order.adapter.OrderAdapter;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * Vertical list of order rows over OrderAdapter.
 */
public class OrderView extends BaseRecyclerView {

    private OrderAdapter mAdapter;

    public OrderView(@NonNull Context context) {
        super(context);
    }

    public OrderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        // Runs inside the super constructor, so mAdapter has no field initializer.
        setAdapter(mAdapter = new OrderAdapter(getContext()));
    }

    /**
     * The list is kept by reference; later changes show after notifyData().
     */
    public void setDataSource(List<OrderEntity> dataSource) {
        mAdapter.setDataSource(dataSource);
    }

    public void addItemClickListener(OrderAdapter.OnOrderItemClickListener itemClickListener) {
        mAdapter.setItemClickListener(itemClickListener);
    }
}
