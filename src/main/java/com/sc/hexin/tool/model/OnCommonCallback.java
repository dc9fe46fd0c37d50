/*
 * Result contract: a data object on success or an integer code on failure.
 */
package com.sc.hexin.tool.model;

/**
 * 统一返回接口
 */
public interface OnCommonCallback {

    void onSuccess(Object data);

    void onError(int code);
}
