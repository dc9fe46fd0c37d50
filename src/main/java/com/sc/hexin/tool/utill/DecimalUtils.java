/*
 * Formats doubles to two decimals and tests for near-integer values.
 */
package com.sc.hexin.tool.utill;

import java.text.DecimalFormat;

public class DecimalUtils {

    public static String decimalFormat(double d) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(d);
    }

    public static boolean isIntegerForDouble(double value) {
        double eps = 1e-10;  //控制精度
        // True when the part above floor is under 1e-10, so 3.0 passes but 2.99999999999 does not.
        return value - Math.floor(value) < eps;
    }
}
