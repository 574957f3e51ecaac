/*
 * Static helpers that read the app's label, version name and package name, plus the ANDROID_ID
 * setting, from a Context; none of them keeps state.
 */
package com.syritec.musicarc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Description : 应用信息工具类
 */

public class AppUtils {

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        // The label is resolved through PackageManager, so it comes from the app's label resource
        // for the current configuration.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 版本名称，取不到时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备id (ANDROID_ID)
     */
    public static String getDevicedId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        // The package is read straight from the Context, with no PackageManager lookup.
        return context.getPackageName();
    }
}
