/*
 * Static helpers for runtime permissions. getTargetApi reads and caches the app's
 * targetSdkVersion, and checkPermission uses it to decide whether a runtime check applies.
 * requestPermissions starts PermissionActivity to ask the user. MSDKLocationService calls
 * getTargetApi and checkPermission before reading cells, WiFi and location.
 */
package com.syrotro.gcloud.msdk.lbs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.syrotro.gcloud.msdk.tools.MSDKLog;

/**
 * 权限工具类
 *
 */
public class PermissionChecker {

    /**
     * 0 means not read yet. A failed lookup or a null context leaves it at 0, so the next call
     * tries again.
     */
    private static  int targetSdkVersion = 0;

    public static int getTargetApi(Context context, String seqID) {
        if (targetSdkVersion != 0) {
            return targetSdkVersion;
        }
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            }catch (PackageManager.NameNotFoundException e){
                MSDKLog.e("[ " + seqID + " ] getTargetApi error : " + e.getMessage());
            }
        }
        return targetSdkVersion;
    }

    /**
     * Returns right after startActivity, and a failure to start is only logged; the answer arrives
     * later through PermissionActivity.
     */
    public static void requestPermissions(Context context, String permission, int requestCode, String seqID, int methodID) {
        try {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra(PermissionActivity.INTENT_KEY_PERMISSION, permission);
            intent.putExtra(PermissionActivity.INTENT_KEY_REQ_CODE, requestCode);
            intent.putExtra(PermissionActivity.INTENT_KEY_SEQ_ID, seqID);
            intent.putExtra(PermissionActivity.INTENT_KEY_METHOD_ID, methodID);
            context.startActivity(intent);
        }
        catch ( Exception e){
            MSDKLog.d("[ " + seqID + " ] start PermissionActivity exception : " + e.getMessage());
        }

    }

    public static boolean checkPermission(Context context, String permission, String seqID) {
        // The runtime check applies only when both the device and the app's target are API 23 or
        // higher; otherwise the result is true. Example: a null context with nothing cached gives
        // a target of 0, so true is returned before the null test is reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getTargetApi(context, seqID) >= Build.VERSION_CODES.M) {
            MSDKLog.d("[ " + seqID + " ] Android version above up 6, checking permission ...");
            if (null == context) {
                MSDKLog.e("[ " + seqID + " ] context is null, return false");
                return false;
            }
            int checkResult = ContextCompat.checkSelfPermission(context, permission);
            MSDKLog.d("[ " + seqID + " ] Permission " + permission + " check result : " + checkResult);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }
        MSDKLog.d("[ " + seqID + " ] Android version is below 6， returns true" );
        return true;
    }

}
