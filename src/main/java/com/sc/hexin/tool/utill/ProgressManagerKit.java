package com.sc.hexin.tool.utill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.sc.hexin.tool.R;

/**
 * One modal loading dialog for the whole app. start shows it over the given screen; close hides
 * it and may be called any number of times, also when nothing shows or the screen is gone.
 */
public class ProgressManagerKit {

    private static ProgressManagerKit instance;

    private Dialog mDialog;

    public static ProgressManagerKit getInstance() {
        if (instance == null) {
            synchronized (ProgressManagerKit.class) {
                if (instance == null) {
                    instance = new ProgressManagerKit();
                }
            }
        }
        return instance;
    }

    /**
     * 显示加载框. A dialog already showing over the same screen is kept; one over another screen
     * is closed first.
     */
    public void start(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing() && mDialog.getOwnerActivity() == context) {
            return;
        }
        close();
        Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setOwnerActivity((Activity) context);
        dialog.setContentView(R.layout.progress_dialog_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mDialog = dialog;
    }

    /**
     * 关闭加载框
     */
    public void close() {
        Dialog dialog = mDialog;
        mDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isDestroyed()) {
            // The window went away with its screen, nothing is left to dismiss.
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already detached from the window manager.
            e.printStackTrace();
        }
    }
}
