/*
 * Holds every setting the alert builder reads, as one process-wide instance returned by
 * getInstance(). Integer style fields use -1 for not set; the builder applies a color or size only
 * when the value is above zero and a gravity only when it is not -1, so resetting a field to -1
 * falls back to the layout's look. Because the same instance is reused, every value set stays in
 * effect for later dialogs until it is set again.
 */
package com.sc.hexin.tool.dialog;

import java.io.Serializable;

/**
 * 弹窗配置文件
 */
public class CommonAlertConfig implements Serializable {

    /**
     * Created on demand by getInstance(); being static, it is not part of the serialized state.
     */
    private static CommonAlertConfig mConfig;
    /**
     * Drawable resource ID; -1 shows no static icon.
     */
    private int icon = -1;
    /**
     * Lottie asset name; when non-empty it overrides icon.
     */
    private String anim;

    //标题
    private String title;
    /**
     * Dimension resource ID that the builder resolves to pixels, not a raw size.
     */
    private int titleSize =-1;
    /**
     * Color resource ID, not an ARGB value; the builder passes it to getColor.
     */
    private int titleColor = -1;
    private boolean titleBold;
    /**
     * Gravity flags given to TextView.setGravity; -1 leaves the layout's gravity untouched.
     */
    private int titleGravity = -1;

    //说明
    private String explain;
    /**
     * Same -1 conventions as the title fields, applied to the explanation line.
     */
    private int explainSize = -1;
    private int explainColor = -1;
    private boolean explainBold;
    private int explainGravity = -1;

    //左侧按钮
    private String leftText;
    /**
     * Same conventions for the left button, which the builder wires as the one reporting false.
     */
    private int leftSize = -1;
    private int leftColor = -1;

    //右侧按钮
    private String rightText;
    /**
     * Same conventions for the right button, which reports true.
     */
    private int rightColor = -1;
    private int rightSize = -1;

    /**
     * Dim amount behind the dialog, from 0 (none) to 1 (opaque); 0.5 half-darkens the screen.
     */
    private float amount = 0.5f;   //遮罩透明度
    /**
     * When true, a tap outside the dialog closes it.
     */
    private boolean isTouchOut = true;
    /**
     * When true, the back key closes the dialog.
     */
    private boolean isCancelable = true;


    /**
     * Returns the shared instance, constructing it under the class lock when the field is still
     * null; later calls return that same object.
     */
    public static CommonAlertConfig getInstance() {
        if(mConfig == null){
            synchronized (CommonAlertConfig.class){
                mConfig = new CommonAlertConfig();
            }
        }
        return mConfig;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getAnim() {
        return anim;
    }

    public void setAnim(String anim) {
        this.anim = anim;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public boolean isTitleBold() {
        return titleBold;
    }

    public void setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
    }

    public void setTitleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getExplainSize() {
        return explainSize;
    }

    public void setExplainSize(int explainSize) {
        this.explainSize = explainSize;
    }

    public int getExplainColor() {
        return explainColor;
    }

    public void setExplainColor(int explainColor) {
        this.explainColor = explainColor;
    }

    public boolean isExplainBold() {
        return explainBold;
    }

    public void setExplainBold(boolean explainBold) {
        this.explainBold = explainBold;
    }

    public int getExplainGravity() {
        return explainGravity;
    }

    public void setExplainGravity(int explainGravity) {
        this.explainGravity = explainGravity;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public int getLeftSize() {
        return leftSize;
    }

    public void setLeftSize(int leftSize) {
        this.leftSize = leftSize;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }

    public int getRightSize() {
        return rightSize;
    }

    public void setRightSize(int rightSize) {
        this.rightSize = rightSize;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isTouchOut() {
        return isTouchOut;
    }

    public void setTouchOut(boolean touchOut) {
        isTouchOut = touchOut;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    /**
     * Prints every field, which shows the settings a following show() would use.
     */
    @Override
    public String toString() {
        return "CommonAlertConfig{" +
                "icon=" + icon +
                ", anim='" + anim + '\'' +
                ", title='" + title + '\'' +
                ", titleSize=" + titleSize +
                ", titleColor=" + titleColor +
                ", titleBold=" + titleBold +
                ", explain='" + explain + '\'' +
                ", explainSize=" + explainSize +
                ", explainColor=" + explainColor +
                ", explainBold=" + explainBold +
                ", explainGravity=" + explainGravity +
                ", leftText='" + leftText + '\'' +
                ", leftSize=" + leftSize +
                ", leftColor=" + leftColor +
                ", rightText='" + rightText + '\'' +
                ", rightColor=" + rightColor +
                ", rightSize=" + rightSize +
                ", amount=" + amount +
                ", isTouchOut=" + isTouchOut +
                ", isCancelable=" + isCancelable +
                '}';
    }
}
