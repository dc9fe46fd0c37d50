/*
 * Creates an AlertDialog themed with dialogStyle, shows it at once, replaces its content with a
 * view or a layout resource and sizes its window. The view variant wraps both dimensions, while
 * the resource variant spans the full width.
 */
package com.sc.hexin.tool.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sc.hexin.tool.R;

public class AlertDialogManager {

    public static AlertDialog buildWindow(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialogStyle).create();
        // show() comes before setContentView and setLayout, so the window exists when content and
        // size are set.
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static AlertDialog buildWindow(Context context, int resId) {
        AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialogStyle).create();
        dialog.show();
        dialog.setContentView(resId);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
