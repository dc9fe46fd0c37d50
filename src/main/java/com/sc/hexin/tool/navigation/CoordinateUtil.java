/*
 * Converts a GCJ-02 latitude and longitude pair into BD-09 with a fixed formula and no range
 * checks. The arguments come as lat then lng, but the formula treats longitude as x and latitude
 * as y.
 */
package com.sc.hexin.tool.navigation;

/**
 * 坐标转换: GCJ-02 (AMap / Gaode) to BD-09 (Baidu).
 */
public class CoordinateUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * @return {latitude, longitude} in BD-09
     */
    public static double[] gcj02_To_Bd09(double lat, double lng) {
        double x = lng;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }
}
