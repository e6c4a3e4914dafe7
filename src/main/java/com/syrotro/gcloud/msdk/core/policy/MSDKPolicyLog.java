/*
 * Static logging wrapper with one shared tag, in which debug messages print only after init(true)
 * while info, warning and error messages always print. Null messages are logged as empty strings.
 * The flag is process-wide, so each init call overrides the previous one.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.util.Log;

public class MSDKPolicyLog {
    public static final String LOG_TAG = "MSDKPolicy";
    private static boolean isDebug = false;

    public static void init(boolean isDebug) {
        MSDKPolicyLog.isDebug = isDebug;
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(LOG_TAG, msg == null ? "" : msg);
        }
    }

    public static void i(String msg) {
        Log.i(LOG_TAG, msg == null ? "" : msg);
    }

    public static void w(String msg) {
        Log.w(LOG_TAG, msg == null ? "" : msg);
    }

    public static void e(String msg) {
        Log.e(LOG_TAG, msg == null ? "" : msg);
    }
}
