/*
 * Row listener contract covering both a tap and a long press with the pressed view.
 */
package com.sc.hexin.tool.model;

import android.view.View;

/**
 * 含长按事件的点击事件
 */
public interface OnCommonAdapterLongListener {

    void onItemClick(int position, Object data);

    void onItemLongClick(View view, int position, Object data);
}
