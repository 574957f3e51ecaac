/*
 * Shows a short toast with the given text through the application context, so callers need no
 * Activity.
 */
package com.syritec.musicarc.utils;

import android.widget.Toast;

import com.syritec.musicarc.MusicApplication;

/**
 * Description : Toast 工具类
 */

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MusicApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
