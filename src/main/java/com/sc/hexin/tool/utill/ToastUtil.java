/*
 * Shows toasts centred on screen from HeXinKit's application context: plain short or long text
 * toasts, and short warn or success toasts that inflate custom_toast_layout with a status icon
 * beside the text.
 */
package com.sc.hexin.tool.utill;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.R;

public class ToastUtil {


    public static void shortToast(String text) {
        Toast toast = Toast.makeText(HeXinKit.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void longToast(String text) {
        Toast toast = Toast.makeText(HeXinKit.getContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void warn(String content) {
        // The null parent is needed because the toast, not a view hierarchy, will host the
        // inflated layout.
        View toastRoot = LayoutInflater.from(HeXinKit.getContext()).inflate(R.layout.custom_toast_layout, null);
        ImageView toastIv = toastRoot.findViewById(R.id.custom_toast_iv);
        TextView toastTV = toastRoot.findViewById(R.id.custom_toast_tv);
        toastIv.setImageResource(R.drawable.custom_toast_warn);
        toastTV.setText(content);
        // makeText only builds the toast; setView then replaces its default view, so the text
        // shown is the one set on toastTV.
        Toast mToastCustom = Toast.makeText(HeXinKit.getContext(), content, Toast.LENGTH_SHORT);
        mToastCustom.setView(toastRoot);
        mToastCustom.setGravity(Gravity.CENTER, 0, 0);
        mToastCustom.show();
    }

    /**
     * Same steps as warn but with the success icon; the two must stay in step if the layout's ids
     * change.
     */
    public static void success(String content){
        View toastRoot = LayoutInflater.from(HeXinKit.getContext()).inflate(R.layout.custom_toast_layout, null);
        ImageView toastIv = toastRoot.findViewById(R.id.custom_toast_iv);
        TextView toastTV = toastRoot.findViewById(R.id.custom_toast_tv);
        toastIv.setImageResource(R.drawable.custom_toast_success);
        toastTV.setText(content);
        Toast mToastCustom = Toast.makeText(HeXinKit.getContext(), content, Toast.LENGTH_SHORT);
        mToastCustom.setView(toastRoot);
        mToastCustom.setGravity(Gravity.CENTER, 0, 0);
        mToastCustom.show();
    }

}
