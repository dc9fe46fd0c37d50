/*
 * Receives which alert button was pressed: true for confirm.
 */
package com.sc.hexin.tool.dialog;

/**
 * 弹窗点击事件
 */
public interface CommonAlertClickListener {
    void onClick(boolean confirm);
}
