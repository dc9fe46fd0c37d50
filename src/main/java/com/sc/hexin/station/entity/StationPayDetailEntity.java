/*
 * Holds one title and content line for a payment detail display, with a color value for each part
 * and a bold flag. The constructors cover a blank entry, a title only, a title with content, and a
 * full form that also sets both colors and turns bold on.
 */
package com.sc.hexin.station.entity;

import java.io.Serializable;

/**
 * 加油站支付详情
 */
public class StationPayDetailEntity implements Serializable {

    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 标题的颜色
     */
    private int titleColor;
    /**
     * 内容的颜色
     */
    private int contentColor;
    /**
     * 是否粗体
     */
    private boolean isBold;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(final int titleColor) {
        this.titleColor = titleColor;
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(final int contentColor) {
        this.contentColor = contentColor;
    }

    public boolean isBold() {
        return isBold;
    }

    /**
     * Writes the isBold field that isBold() returns.
     */
    public void setBold(final boolean bold) {
        isBold = bold;
    }

    /**
     * Leaves the text null, both colors at 0 and bold off.
     */
    public StationPayDetailEntity() {
    }

    public StationPayDetailEntity(final String title) {
        this.title = title;
    }

    /**
     * Colors stay 0 and bold stays off. Use the setters or the four-argument form to add styling.
     */
    public StationPayDetailEntity(final String title, final String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * The only constructor that turns bold on, so passing colors through it always makes the entry
     * bold.
     */
    public StationPayDetailEntity(final String title, final String content, final int titleColor, final int contentColor) {
        this.title = title;
        this.content = content;
        this.titleColor = titleColor;
        this.contentColor = contentColor;
        this.isBold = true;
    }

    @Override
    public String toString() {
        return "StationcommitDetailEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", titleColor=" + titleColor +
                ", contentColor=" + contentColor +
                ", isBold=" + isBold +
                '}';
    }
}
