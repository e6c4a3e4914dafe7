/*
 * Static device helpers that delegate or return fixed values: getPackageName returns
 * IT.getAppName's result for the given context, and isAppInstalled hands both arguments to
 * CommonTools.isAppInstalled.
 */
package com.syrotro.gcloud.msdk.tools;

import android.content.Context;

import com.syrotro.gcloud.msdk.pixui.core.tools.CommonTools;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

/**
 * getChannelExtra and getXForwardedFor always return an empty string, whatever the argument.
 */
public class MSDKDeviceInfo {
    public static String getChannelExtra(String key) {
        return "";
    }

    public static String getXForwardedFor(String method) {
        // Each call writes a debug log with an empty tag before the empty result is returned.
        MSDKLog.d("", "MSDKDeviceInfo.getXForwardedFor called ");
        return "";
    }

    public static String getPackageName(Context context) {
        return IT.getAppName(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return CommonTools.isAppInstalled(context, packageName);
    }
}
