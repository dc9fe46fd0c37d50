/*
 * Builds and shows a two-button alert dialog from fluent settings. onCreate holds the Context
 * weakly and binds the builder to the one shared CommonAlertConfig instance, so each setter writes
 * into that shared object and values set for an earlier dialog stay in place for later builders
 * unless set again. show() reads the config and inflates the common_alert_dialog layout into an
 * AlertDialog. It reveals and styles only the parts that have content. It dismisses the dialog on
 * either button and reports the left button as false and the right as true.
 */
package com.sc.hexin.tool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sc.hexin.tool.R;

import java.lang.ref.WeakReference;

public class CommonAlertBuild {

    /**
     * Held weakly so a builder kept around does not keep an Activity alive; show() dereferences it
     * for the dialog and for every resource lookup.
     */
    private WeakReference<Context> mContext;
    /**
     * The same object every builder gets from CommonAlertConfig.getInstance(), not a per-dialog
     * copy.
     */
    private CommonAlertConfig mConfig;


    /**
     * Optional; when null, both buttons still dismiss the dialog but report nothing.
     */
    private CommonAlertClickListener clickListener;

    private CommonAlertBuild(Context context){
        mConfig = CommonAlertConfig.getInstance();
        mContext = new WeakReference<>(context);
    }

    public static CommonAlertBuild onCreate(Context mContext){
        return new CommonAlertBuild(mContext);
    }

    /**
     * Takes a drawable resource ID; show() uses it only when no animation is set and the ID is
     * above zero.
     */
    public CommonAlertBuild icon(int icon) {
        mConfig.setIcon(icon);
        return this;
    }

    /**
     * Passed to LottieAnimationView.setAnimation as an asset name; any non-empty value wins over
     * icon() and also makes the title bar visible.
     */
    public CommonAlertBuild anim(String anim) {
        mConfig.setAnim(anim);
        return this;
    }

    public CommonAlertBuild title(String title) {
        mConfig.setTitle(title);
        return this;
    }

    /**
     * Takes a dimension resource ID, not a pixel or sp value; show() resolves it with getDimension
     * and ignores values of zero or below.
     */
    public CommonAlertBuild titleSize(int titleSize) {
        mConfig.setTitleSize(titleSize);
        return this;
    }

    /**
     * A gravity constant handed straight to TextView.setGravity; -1 keeps the layout's gravity.
     */
    public CommonAlertBuild titleGravity(int titleGravity) {
        mConfig.setTitleGravity(titleGravity);
        return this;
    }

    /**
     * Takes a color resource ID, resolved through getResources().getColor; zero or below leaves
     * the layout's color.
     */
    public CommonAlertBuild titleColor(int titleColor) {
        mConfig.setTitleColor(titleColor);
        return this;
    }

    public CommonAlertBuild explain(String explain) {
        mConfig.setExplain(explain);
        return this;
    }

    public CommonAlertBuild explainSize(int explainSize) {
        mConfig.setExplainSize(explainSize);
        return this;
    }

    public CommonAlertBuild explainColor(int explainColor) {
        mConfig.setExplainColor(explainColor);
        return this;
    }

    public CommonAlertBuild explainGravity(int explainGravity) {
        mConfig.setExplainGravity(explainGravity);
        return this;
    }

    public CommonAlertBuild leftText(String leftText) {
        mConfig.setLeftText(leftText);
        return this;
    }

    public CommonAlertBuild leftTextColor(int leftTextColor) {
        mConfig.setLeftColor(leftTextColor);
        return this;
    }

    public CommonAlertBuild leftTextSize(int leftTextSize) {
        mConfig.setLeftSize(leftTextSize);
        return this;
    }

    public CommonAlertBuild rightText(String rightText) {
        mConfig.setRightText(rightText);
        return this;
    }

    public CommonAlertBuild rightTextColor(int rightTextColor) {
        mConfig.setRightColor(rightTextColor);
        return this;
    }

    public CommonAlertBuild rightTextSize(int rightTextSize) {
        mConfig.setRightSize(rightTextSize);
        return this;
    }

    /**
     * Window dim behind the dialog, from 0 for none to 1 for fully dark; the config starts at 0.5.
     */
    public CommonAlertBuild dimAmount(float dimAmount) {
        mConfig.setAmount(dimAmount);
        return this;
    }

    public CommonAlertBuild isTouchOut(boolean touchOut) {
        mConfig.setTouchOut(touchOut);
        return this;
    }

    public CommonAlertBuild isCancelable(boolean cancelable) {
        mConfig.setCancelable(cancelable);
        return this;
    }


    public CommonAlertBuild listener(CommonAlertClickListener listener){
        this.clickListener = listener;
        return this;
    }

    public void show(){
        // The content view is replaced below, so only the dialogStyle theme from this builder
        // affects the result.
        AlertDialog dialog = new AlertDialog.Builder(mContext.get(), R.style.dialogStyle).create();
        dialog.show();
        // Set after show() so the custom layout replaces the content AlertDialog installs when
        // shown; the findViewById lookups below depend on it.
        dialog.setContentView(R.layout.common_alert_dialog);
        // Full screen width, height fitted to the content; applied after show() so the window is
        // already set up.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setDimAmount(mConfig.getAmount());
        dialog.setCanceledOnTouchOutside(mConfig.isTouchOut());
        dialog.setCancelable(mConfig.isCancelable());

        LinearLayout titleBackground = dialog.findViewById(R.id.common_alert_title_background);
        LottieAnimationView icon = dialog.findViewById(R.id.common_alert_icon);
        TextView title = dialog.findViewById(R.id.common_alert_title);
        TextView explain = dialog.findViewById(R.id.common_alert_explain);
        TextView cancel = dialog.findViewById(R.id.common_alert_cancel);
        TextView confirm = dialog.findViewById(R.id.common_alert_confirm);

        // Stops a looping animation once the dialog is gone, whether it closed by a button, the
        // back key or an outside touch.
        dialog.setOnDismissListener(dia -> {
            if(icon != null && icon.isAnimating()){
                icon.pauseAnimation();
            }
        });

        // The title bar appears when there is an animation or a title; with neither it keeps the
        // visibility given in the layout.
        if(!TextUtils.isEmpty(mConfig.getAnim())){
            titleBackground.setVisibility(View.VISIBLE);
        }else{
            if(!TextUtils.isEmpty(mConfig.getTitle())){
                titleBackground.setVisibility(View.VISIBLE);
            }
        }

        // An animation takes precedence: with anim "a.json" and icon 5 both set, only the looping
        // animation shows; with no animation, the default icon of -1 leaves the view hidden.
        if(!TextUtils.isEmpty(mConfig.getAnim())){
            icon.setVisibility(View.VISIBLE);
            icon.setAnimation(mConfig.getAnim());
            icon.loop(true);
            icon.playAnimation();
        }else{
            if(mConfig.getIcon()>0){
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(mConfig.getIcon());
            }
        }

        // Set even when null or empty, which shows blank text; color, size and gravity apply only
        // when the title has text.
        title.setText(mConfig.getTitle());
        if(!TextUtils.isEmpty(mConfig.getTitle())){
            if(mConfig.getTitleColor()>0){
                title.setTextColor(mContext.get().getResources().getColor(mConfig.getTitleColor()));
            }
            if(mConfig.getTitleSize()>0){
                // Pixel units because getDimension already returns pixels; giving the size in sp
                // would scale it a second time.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(mConfig.getTitleSize()));
            }
            if(mConfig.getTitleGravity()!=-1){
                title.setGravity(mConfig.getTitleGravity());
            }
        }

        // The explanation stays at the layout's visibility unless it has text.
        if(!TextUtils.isEmpty(mConfig.getExplain())){
            explain.setVisibility(View.VISIBLE);
            explain.setText(mConfig.getExplain());
            if(mConfig.getExplainColor()>0){
                explain.setTextColor(mContext.get().getResources().getColor(mConfig.getExplainColor()));
            }
            if(mConfig.getExplainSize()>0){
                explain.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(mConfig.getExplainSize()));
            }
            if(mConfig.getExplainGravity()!=-1){
                explain.setGravity(mConfig.getExplainGravity());
            }
        }

        // The left button's text is always assigned; its color and size apply only when that text
        // is non-empty.
        cancel.setText(mConfig.getLeftText());
        if(!TextUtils.isEmpty(mConfig.getLeftText())){
            if(mConfig.getLeftColor()>0){
                cancel.setTextColor(mContext.get().getResources().getColor(mConfig.getLeftColor()));
            }
            if(mConfig.getLeftSize()>0){
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(mConfig.getLeftSize()));
            }
        }
        confirm.setText(mConfig.getRightText());
        if(!TextUtils.isEmpty(mConfig.getRightText())){
            if(mConfig.getRightColor()>0){
                confirm.setTextColor(mContext.get().getResources().getColor(mConfig.getRightColor()));
            }
            if(mConfig.getRightSize()>0){
                confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.get().getResources().getDimension(mConfig.getRightSize()));
            }
        }

        // Dismisses first, then reports false, so the listener runs with the dialog already
        // closing.
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if(clickListener != null){
                clickListener.onClick(false);
            }
        });

        // Same order as the left button, reporting true.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if(clickListener != null){
                clickListener.onClick(true);
            }
        });

    }

}
