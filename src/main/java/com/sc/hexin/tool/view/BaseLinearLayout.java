package com.sc.hexin.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base for compound views that inflate their own layout in initView, which every constructor
 * calls, as BaseRecyclerView does. The XML attributes can only be read while the view is being
 * constructed, so initView must run here. It runs before the subclass's field initializers and
 * constructor body, so it must not depend on them, and a subclass must not call it again.
 */
public abstract class BaseLinearLayout extends LinearLayout {

    protected static final String TAG = "BaseLinearLayout";

    /**
     * Set before initView so it can read it. It stays null with the one-argument constructor.
     */
    protected AttributeSet mAttrs;

    public BaseLinearLayout(Context context) {
        super(context);
        initView();
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        initView();
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAttrs = attrs;
        initView();
    }

    protected abstract void initView();
}
