/*
 * Small string checks that sort URLs by scheme prefix and decide whether a comma-separated channel
 * list admits a given channel ID.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.text.TextUtils;

public class CommonUtils {

    public static boolean isLink(String url) {
        String[] schemeArray = new String[]{"http:", "https:", "file:", "ftp:"};
        for (int i = 0; i < schemeArray.length; i++) {
            if (url.startsWith(schemeArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same prefix test as isLink, for schemes handed to other apps on the device.
     */
    public static boolean isSystemScheme(String url) {
        String[] schemeArray = new String[]{"mailto:", "geo:", "tel:", "smsto:"};
        for (int i = 0; i < schemeArray.length; i++) {
            if (url.startsWith(schemeArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares whole trimmed entries, not substrings. "1, 12" admits channel 12 but "112" does
     * not, and a blank list admits every channel.
     */
    public static boolean checkValidPlatform(String validPlatform, int channelID) {
        // 无参数，默认所有渠道都可正常使用
        if (TextUtils.isEmpty(validPlatform) || TextUtils.isEmpty(validPlatform.trim())) {
            return true;
        }
        String channelStr = String.valueOf(channelID);
        if (validPlatform.contains(",")) {// 多个渠道
            String[] channels = validPlatform.split(",");
            for (String channel : channels) {
                if (TextUtils.equals(channel.trim(), channelStr)) {
                    return true;
                }
            }
            return false;
        } else {// 单个渠道
            return TextUtils.equals(validPlatform.trim(), channelStr);
        }
    }
}
