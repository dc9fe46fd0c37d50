/*
 * Callback contract for a tapped list row, receiving its position and item.
 */
package com.sc.hexin.tool.model;

/**
 * 统一条目点击事件
 */
public interface OnCommonAdapterListener {

    void onItemClick(int position, Object data);
}
