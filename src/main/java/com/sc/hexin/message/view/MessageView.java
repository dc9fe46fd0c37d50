/*
 * Vertical message list: initView installs a vertical linear layout manager and a MessageAdapter,
 * and the two public methods hand the data list and the click listener straight to that adapter,
 * which this view keeps in a field.
 */
package com.sc.hexin.message.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.hexin.message.adapter.MessageAdapter;
import com.sc.hexin.message.entity.MessageEntity;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.view.BaseRecyclerView;

import java.util.List;

/**
 * 消息列表：纵向列表，数据与点击事件转交 MessageAdapter
 */
public class MessageView extends BaseRecyclerView {

    /**
     * Assigned only in initView, so setDataSource and addItemClickListener need initView to have
     * run first or they fail on a null adapter.
     */
    private MessageAdapter mAdapter;

    public MessageView(@NonNull Context context) {
        super(context);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        initLinearLayoutManager(RecyclerView.VERTICAL);
        // The assignment inside the call keeps the field and the installed adapter the same
        // instance.
        setAdapter(mAdapter = new MessageAdapter(getContext()));
    }

    /**
     * 设置数据源（按引用保存，之后的改动需 notifyData）
     */
    public void setDataSource(List<MessageEntity> dataSource) {
        mAdapter.setDataSource(dataSource);
    }

    /**
     * 设置条目点击事件
     */
    public void addItemClickListener(OnCommonAdapterListener listener) {
        mAdapter.setAdapterListener(listener);
    }
}
