package com.sc.hexin.tool.utill;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second click within one second of the last accepted one.
 */
public abstract class OnViewNoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000L;

    /**
     * Starts one delay in the past so the very first click always passes.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
