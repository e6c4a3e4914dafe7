/*
 * Stateless static utilities for the policy activity: reading the current activity's manifest
 * meta-data, launching an activity from its class name with forwarded extras, loading asset bytes,
 * showing toasts, checking whether the manifest requests a permission, and testing whether a file
 * exists. The file check resolves relative paths against either the files directory or the
 * database directory, depending on a meta-data flag. Each method catches its own exceptions and
 * returns a fallback value instead of throwing.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MSDKPolicyHelper {
    public static final String LOG_TAG = "MSDKPolicyActivity";
    public static final String MSDK_POLICY_DEBUG = "MSDK_POLICY_DEBUG";
    public static final String IS_MSDK_V5 = "IS_MSDK_V5";

    /**
     * Casts the context to Activity. Any failure, including a non-Activity context, is logged and
     * an empty Bundle is returned, so callers never receive null.
     */
    public static Bundle getMetaDataInActivity(Context context) {
        try {
            ActivityInfo info = ((Activity) context)
                    .getPackageManager()
                    .getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA);
            if (null != info.metaData) {
                return info.metaData;
            }
        } catch (Exception e) {
            MSDKPolicyLog.e("getMetaDataInActivity : " + e.getMessage());
        }
        return new Bundle();
    }

    public static void gotoActivityByName(Context context, String targetActivity, Intent intentData) {
        MSDKPolicyLog.d("gotoActivityByName : " + targetActivity);
        try {
            // Loads the class by its fully qualified name. A null or unknown name throws, which is
            // caught and logged at debug level only, so the failure is silent unless debug logging
            // is on.
            Class<?> targetClass = Class.forName(targetActivity);
            Intent intent = new Intent(context, targetClass);
            intent.putExtras(intentData);
            context.startActivity(intent);
        } catch (Exception e) {
            MSDKPolicyLog.d("gotoActivityByName : " + e.getMessage());
        }
    }

    /**
     * Sizes the buffer from available() and fills it with a single read. The result is null if
     * opening or reading throws an IOException.
     */
    public static byte[] readFileFromAssets(Context context, String filepath) {
        byte[] buffer = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filepath);
            int length = is.available();
            buffer = new byte[length];
            if (is.read(buffer) == -1) {
                MSDKPolicyLog.e("read from asset error");
            }
        } catch (IOException e) {
            MSDKPolicyLog.e("readFileFromAssets : " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                MSDKPolicyLog.e("readFileFromAssets : " + e.getMessage());
            }
        }
        return buffer;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Debug logging stays off unless the activity's meta-data sets the flag to true.
     */
    public static boolean isDebug(Context context) {
        Bundle metas = getMetaDataInActivity(context);
        return metas.getBoolean(MSDK_POLICY_DEBUG, false);
    }

    public static boolean isFileExist(Context context, String filepath) {
        Bundle metas = getMetaDataInActivity(context);
        // Absent meta-data defaults to the V5 layout, which resolves against the files directory.
        boolean isMSDKV5 = metas.getBoolean(IS_MSDK_V5, true);
        File absoluteFilePath;
        if (isMSDKV5) {
            absoluteFilePath = getAbsoluteFilePathV5(context, filepath);
        } else {
            absoluteFilePath = getAbsoluteFilePathV3(context, filepath);
        }
        return absoluteFilePath.exists();
    }

    /**
     * A path that already names an existing file is used as is. Otherwise it is resolved through
     * getDatabasePath, so "a.db" becomes a file in the app's database directory.
     */
    private static File getAbsoluteFilePathV3(Context context, String filepath) {
        File file = new File(filepath);
        if(!file.isFile()) {
            String fileDir = context.getDatabasePath(filepath).toString();
            file = new File(fileDir);
        }
        return file;
    }

    /**
     * A path that already names an existing file is used as is. Otherwise it is joined to the
     * files directory, so "a.txt" becomes filesDir/a.txt.
     */
    private static File getAbsoluteFilePathV5(Context context, String filepath) {
        File file = new File(filepath);
        if(!file.isFile()) {
            StringBuilder fileDirSB = new StringBuilder();
            String fileDir = context.getFilesDir().toString();
            fileDirSB.append(fileDir);
            fileDirSB.append(File.separator);
            fileDirSB.append(filepath);
            file = new File(fileDirSB.toString());
        }
        return file;
    }

    /**
     * Compares against the manifest's requested permissions by exact string. It returns false when
     * none are declared or the lookup throws.
     */
    public static boolean hasPermissionInManifest(Context context, String permissionName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (permission.equals(permissionName)) { return true; }
                }
            }
            return false;
        } catch (Exception e) {
            MSDKPolicyLog.e("hasPermissionInManifest : " + e.getMessage());
            return false;
        }
    }
}
