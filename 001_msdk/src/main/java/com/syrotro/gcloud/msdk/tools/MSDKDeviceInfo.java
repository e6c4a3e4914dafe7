package com.syrotro.gcloud.msdk.tools;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

/**
 * Both methods always return an empty string, whatever the argument.
 */
public class MSDKDeviceInfo {
    public static String getChannelExtra(String key) {
        return "";
    }

    public static String getXForwardedFor(String method) {
        MSDKLog.d("", "MSDKDeviceInfo.getXForwardedFor called ");
        return "";
    }
}
