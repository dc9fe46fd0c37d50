/*
 * Wraps a payment result given as a string map, keeping only the entries resultStatus, result and
 * memo and ignoring any other key. A null map leaves all three fields null, as does a missing key.
 */
package com.sc.hexin.tool.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付结果
 */
public class PayResultEntity {

    private String resultStatus;
    private String result;
    private String memo;


    public PayResultEntity(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are matched by content, so a map holding resultStatus="x" and foo="y" sets only
        // resultStatus and leaves result and memo null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }


    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }


    @Override
    public String toString() {
        return "PayResultEntity{" +
                "resultStatus='" + resultStatus + '\'' +
                ", result='" + result + '\'' +
                ", memo='" + memo + '\'' +
                '}';
    }
}
