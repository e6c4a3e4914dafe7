package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest.
 */
public class MetaDataUtils {

    /**
     * Returns defaultValue when the key is absent, not a string, or the lookup fails.
     */
    public static String readFromAppLN(Context context, String key, String defaultValue) {
        String value = defaultValue;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                value = applicationInfo.metaData.getString(key, defaultValue);
            }
        } catch (PackageManager.NameNotFoundException | ClassCastException e) {
            MSDKLog.d("", "readFromAppLN " + key + " : " + e.getMessage());
        }
        return value;
    }
}
