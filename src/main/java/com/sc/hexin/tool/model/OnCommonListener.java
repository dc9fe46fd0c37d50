/*
 * Single-method listener that delivers one integer value to its implementer.
 */
package com.sc.hexin.tool.model;

/**
 * 统一接口
 */
public interface OnCommonListener {

    void onListener(int value);
}
