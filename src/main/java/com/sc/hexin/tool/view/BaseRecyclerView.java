/*
 * Base RecyclerView that turns off overscroll, then has each subclass set itself up in initView
 * during construction. It offers helpers for a linear or grid layout manager and for fixed item
 * spacing. It keeps the adapter it was given so notifyData can refresh all items or a single one.
 */
package com.sc.hexin.tool.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerView extends RecyclerView {

    /**
     * TAG
     */
    protected static final String TAG = "BaseRecyclerView";

    protected AttributeSet mAttrs;

    /**
     * Kept so notifyData can reach the adapter without a getAdapter call; it stays null until
     * setAdapter runs.
     */
    private Adapter mAdapter;

    protected LinearLayoutManager layoutManager;

    public BaseRecyclerView(Context context) {
        super(context);
        init();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        init();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttrs = attrs;
        init();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        this.mAdapter = adapter;
    }

    /**
     * Runs from every constructor, so initView runs before the field initializers of the subclass;
     * initView must not rely on them.
     */
    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        initView();
    }

    /**
     * 初始化mLayoutManager
     */
    protected void initLinearLayoutManager( int orientation) {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(orientation);
        setLayoutManager(layoutManager);
    }

    /**
     * 初始化mLayoutManager
     */
    protected void initGridLayoutManager( int spanCount) {
        // The grid manager is held only in a local, so this call does not set the layoutManager
        // field.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        setLayoutManager(layoutManager);
    }

    /**
     * Gives every item the same offsets in pixels on all four sides. Each call adds one more
     * decoration, and RecyclerView adds their offsets together, so two calls with left 8 give a
     * left offset of 16.
     */
    protected void addItemDecoration(final int left, final int top, final int right, final int bottom) {
        ItemDecoration itemDecoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = left;
                outRect.top = top;
                outRect.right = right;
                outRect.bottom = bottom;
            }
        };
        addItemDecoration(itemDecoration);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    /**
     * Does nothing before setAdapter has been called.
     */
    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is an adapter position; only that item is rebound.
     */
    public void notifyData(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    protected abstract void initView();
}
