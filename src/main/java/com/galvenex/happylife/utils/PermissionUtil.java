/*
 * Returns true only when the results array is non-empty and every entry equals PERMISSION_GRANTED;
 * an empty result counts as denied.
 */
package com.galvenex.happylife.utils;

import android.content.pm.PackageManager;

/**
 * 权限判断辅助类
 */

public abstract class PermissionUtil {
    //判断是否通过权限
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) return false;
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }
}
