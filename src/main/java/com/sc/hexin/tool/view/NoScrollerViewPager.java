/*
 * A ViewPager whose swiping can be switched off through the isScroller XML attribute; when off, it
 * neither intercepts nor consumes touches, so they pass on to other views.
 */
package com.sc.hexin.tool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sc.hexin.tool.R;

public class NoScrollerViewPager extends ViewPager {

    private AttributeSet attributeSet;

    public NoScrollerViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Becomes true by default when read from attributes, but stays false when built with only a
     * Context, so pagers created in code cannot be swiped.
     */
    private boolean isScroller;

    public NoScrollerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet = attrs;
        init();
    }

    private void init(){
        setOverScrollMode(OVER_SCROLL_NEVER);
        if(attributeSet !=null){
            TypedArray a = getContext().obtainStyledAttributes(attributeSet,
                    R.styleable.NoScrollerViewPager, 0, 0);
            try {
                isScroller  = a.getBoolean(R.styleable.NoScrollerViewPager_isScroller,true);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when disabled the parent ViewPager never sees the event and
        // starts no drag.
        return isScroller && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScroller && super.onTouchEvent(ev);
    }
}
