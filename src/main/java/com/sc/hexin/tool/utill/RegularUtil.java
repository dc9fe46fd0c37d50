/*
 * Validates mainland mobile numbers with one precompiled pattern; a single lazily made instance
 * serves all callers.
 */
package com.sc.hexin.tool.utill;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtil {

    private static RegularUtil instance;

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static RegularUtil getInstance() {
        if (instance == null) {
            synchronized (RegularUtil.class) {
                if (instance == null) {
                    instance = new RegularUtil();
                }
            }
        }
        return instance;
    }

    public boolean isPhone(String phone) {
        // Null or empty input returns false before the matcher runs, and a 10-digit or a 12-digit
        // string fails, since matches() needs the whole input to fit.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }
}
