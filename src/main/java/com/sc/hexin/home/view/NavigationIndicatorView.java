/*
 * Draws a two-layer position indicator: a full-width bar 5dp tall, with a half-width bar over it
 * that sits at either the left or the right end. The overlay's width depends on the base bar's
 * measured width, so it is created in a runnable posted after layout. pressView stays null until
 * that runnable has run, so scroller can only be called after that point.
 */
package com.sc.hexin.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.sc.hexin.R;
import com.sc.hexin.tool.utill.ScreenUtil;

public class NavigationIndicatorView extends FrameLayout {


    private View normalView;
    private View pressView;

    public NavigationIndicatorView(Context context) {
        super(context);
        init();
    }

    public NavigationIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        normalView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(5.0F));
        normalView.setLayoutParams(layoutParams);
        normalView.setBackground(getResources().getDrawable(R.drawable.station_navigation_incator_normal));
        addView(normalView);
        // Posting defers this until normalView has been measured. The overlay width is half the
        // measured width, so a 300px bar gives a 150px overlay.
        normalView.post(new Runnable() {
            @Override
            public void run() {
                pressView = new View(getContext());
                LayoutParams pressLayoutParams = new LayoutParams(normalView.getMeasuredWidth() / 2, ScreenUtil.dp2px(5.0F));
                pressView.setLayoutParams(pressLayoutParams);
                pressView.setBackground(getResources().getDrawable(R.drawable.station_navigation_incator_press));
                // It is added after normalView, so it is drawn on top of it.
                addView(pressView);
            }
        });
    }


    /**
     * Only two positions exist: true snaps the overlay to the right end and false to the left. The
     * change is posted so it runs on the UI thread after any pending layout of pressView.
     */
    public void scroller(boolean isRight) {
        pressView.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) pressView.getLayoutParams();
                layoutParams.gravity = isRight ? Gravity.RIGHT : Gravity.LEFT;
                pressView.setLayoutParams(layoutParams);
            }
        });
    }
}
