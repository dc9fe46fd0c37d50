/*
 * Callback that hands a loaded SystemConfigEntity to its receiver.
 */
package com.sc.hexin.tool.model;

import com.sc.hexin.tool.entity.SystemConfigEntity;

public interface OnSystemConfigCallback {

    void onCallback(SystemConfigEntity entity);
}
