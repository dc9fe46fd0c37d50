/*
 * Checks and requests runtime permissions for three fixed groups: storage read and write, fine and
 * coarse location, and phone calls. checkPermission filters a list down to the permissions not yet
 * granted, and callers then pass that list to requestPermission. The system's answer comes back as
 * an array of results, which checkEnablePermission reduces to a count of refusals. One lazily made
 * instance serves all callers.
 */
package com.sc.hexin.tool.utill;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks return the permissions still missing; an empty array means all are granted.
 */
public class PermissionManagerKit {

    private static PermissionManagerKit instance;

    private static final String[] READ_WRITE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final String[] PHONE = new String[]{
            Manifest.permission.CALL_PHONE};

    public static PermissionManagerKit getInstance() {
        if (instance == null) {
            synchronized (PermissionManagerKit.class) {
                if (instance == null) {
                    instance = new PermissionManagerKit();
                }
            }
        }
        return instance;
    }

    /**
     * 存储读写权限
     */
    public String[] checkReadWritePermission(Activity activity) {
        return checkPermission(activity, READ_WRITE);
    }

    /**
     * 定位权限
     */
    public String[] checkLocationPermission(Context context) {
        return checkPermission(context, LOCATION);
    }

    /**
     * 拨打电话权限
     */
    public String[] checkPhonePermission(Context context) {
        return checkPermission(context, PHONE);
    }

    /**
     * Keeps the input order: for {READ, WRITE} with only READ granted the result is {WRITE}, and
     * an empty input gives an empty array.
     */
    public String[] checkPermission(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult under requestCode.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * @return 0 when every permission was granted, otherwise the number refused. An empty result
     * (the request was interrupted) counts as refused.
     */
    public int checkEnablePermission(int[] grantResults) {
        // A null or empty array is reported as one refusal, so callers that treat non-zero as
        // failure never go on with it.
        if (grantResults == null || grantResults.length == 0) {
            return 1;
        }
        int refused = 0;
        // Example: results {GRANTED, DENIED, DENIED} give 2.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                refused++;
            }
        }
        return refused;
    }
}
