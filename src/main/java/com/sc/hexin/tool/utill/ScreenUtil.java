package com.sc.hexin.tool.utill;

import android.content.Context;

import com.sc.hexin.tool.HeXinKit;

/**
 * Screen sizes and dp to pixel conversion, using the application's display metrics.
 */
public class ScreenUtil {

    /**
     * Rounds to the nearest pixel; negative values stay negative (used for margins).
     */
    public static int dp2px(float dpValue) {
        float scale = HeXinKit.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
