/*
 * Describes one toolbar entry. The title and the icon resource id are given to the constructor but
 * can be replaced through setters. The badge count defaults to 0, and the click listener stays
 * null until one is set.
 */
package com.sc.hexin.tool.entity;

import android.view.View;

/**
 * 工具栏条目：标题、图标、角标数量和点击事件
 */
public class ToolEntity {

    private String title;
    //图标资源 id
    private int url;
    //角标数量，大于 0 时显示
    private int num;

    private View.OnClickListener clickListener;

    public ToolEntity(String title, int url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUrl() {
        return url;
    }

    public void setUrl(int url) {
        this.url = url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * toString leaves out the click listener and prints the icon id as a raw int rather than a
     * resource name.
     */
    @Override
    public String toString() {
        return "ToolEntity{" +
                "title='" + title + '\'' +
                ", url=" + url +
                ", num=" + num +
                '}';
    }
}
