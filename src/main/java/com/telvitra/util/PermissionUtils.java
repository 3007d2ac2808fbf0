package com.telvitra.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the start screen. All of them are asked at once with request code 100;
 * the grant callback runs once every one is granted.
 */
public class PermissionUtils {

    public static final int CODE_MULTI_PERMISSION = 100;

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static List<String> getDenied(Activity activity) {
        List<String> denied = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : PERMISSIONS) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /** Asks for the permissions not yet granted, or reports the grant at once. */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> denied = getDenied(activity);
        if (denied.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(denied.toArray(new String[denied.size()]), CODE_MULTI_PERMISSION);
        }
    }

    /** Reports the grant when the user allowed every permission asked; a refusal reports nothing. */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults, PermissionGrant grant) {
        if (requestCode != CODE_MULTI_PERMISSION || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }
}
