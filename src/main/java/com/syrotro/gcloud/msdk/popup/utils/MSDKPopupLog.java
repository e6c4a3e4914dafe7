/*
 * Thin wrapper over android.util.Log with a fixed default tag. Debug messages print only after
 * setDebugEnable(true), while error messages always print.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.util.Log;

// MSDKPopup日志打印
public class MSDKPopupLog {
    private static final String TAG = "MSDKPopup";
    /**
     * Static and shared by every caller, and false until a caller enables it.
     */
    private static boolean isDebugEnable = false;

    public static void setDebugEnable(boolean enable) {
        isDebugEnable = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebugEnable) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
