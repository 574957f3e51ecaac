package com.jalbedor.sdk_3.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        // Log refuses a null message
        Log.d(tag, String.valueOf(msg));
    }
}
