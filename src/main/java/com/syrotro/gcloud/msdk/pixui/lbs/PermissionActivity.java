/*
 * Shows a runtime permission prompt and passes the user's answer on to MSDKPlatform. Each incoming
 * intent, at creation or through onNewIntent, names one permission plus an optional seqID and
 * request code. handlerIntent asks for that permission and adds coarse location when fine location
 * is asked. onRequestPermissionsResult forwards the result only when its request code matches the
 * stored one, and the activity finishes in every case, so it lasts for one prompt. Intents without
 * a usable permission, and any failure while asking, finish it at once with nothing forwarded.
 */
package com.syrotro.gcloud.msdk.pixui.lbs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

import java.util.ArrayList;

/**
 * 权限请求Activity
 */
public class PermissionActivity  extends Activity  implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Used when the intent carries no request code, so results are then matched against 1000000.
     */
    private final  int  DEFAULT_REQUEST_CODE=1000000;
    private String seqID = "";
    /**
     * Kept across intents: a later intent without a code reuses the previous value, and seqID
     * behaves the same way.
     */
    private int requestCode=DEFAULT_REQUEST_CODE;
    /**
     * Extra keys the launcher must use; the permission is required and the other two are optional.
     */
    public final static String  INTENT_KEY_PERMISSION = "permission";
    public final static String  INTENT_KEY_SEQ_ID = "seqID";
    public final static String  INTENT_KEY_REQ_CODE ="requestCode";

    public static Class<?> getClazz() {
        return PermissionActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlerIntent(intent);
    }

    private void handlerIntent(Intent intent) {
        try {
            // With no permission extra there is nothing to ask, so the activity closes without a
            // callback.
            if(intent == null || !intent.hasExtra(INTENT_KEY_PERMISSION)) {
                finish();
                return;
            }
            if(intent.hasExtra(INTENT_KEY_SEQ_ID)) {
                seqID = intent.getStringExtra(INTENT_KEY_SEQ_ID);
            }
            String permission = intent.getStringExtra(INTENT_KEY_PERMISSION);
            MSDKLog.d(seqID ,"request permission is ："+permission);
            // A null or empty value also ends here, so requestPermissions is never given an empty
            // name.
            if(TextUtils.isEmpty(permission)) {
                MSDKLog.e(seqID ,"request permission is empty !");
                finish();
                return;
            }
            ArrayList<String> permissionArray=new ArrayList<>();
            permissionArray.add(permission);
            // For example, asking for ACCESS_FINE_LOCATION sends [ACCESS_FINE_LOCATION,
            // ACCESS_COARSE_LOCATION] in one prompt.
            if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                MSDKLog.d(seqID ,"add fine coarse permission while request fine location !");
                permissionArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if(intent.hasExtra(INTENT_KEY_REQ_CODE)) {
                requestCode = intent.getIntExtra(INTENT_KEY_REQ_CODE ,
                        DEFAULT_REQUEST_CODE);
            }
            String[] requestPermissions =
                    permissionArray.toArray(new String[permissionArray.size()]);
            // The answer comes back through onRequestPermissionsResult carrying this requestCode.
            ActivityCompat.requestPermissions(this, requestPermissions, requestCode);
        } catch (Exception e) {
            // Any failure closes the activity, and no result reaches MSDKPlatform.
            MSDKLog.e(seqID ,"request permission error : " + e.getMessage());
            finish();
        }
    }

    @SuppressLint("Override")
    public  void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        MSDKLog.d(seqID ,"onRequestPermissionsResult, requestCode : " + requestCode);
        // A result for another request code is not forwarded, but the activity still finishes
        // below.
        if(this.requestCode==requestCode) {//检查权限回调requestCode
            // An empty result, as from an interrupted prompt, is dropped without calling
            // MSDKPlatform.
            if(permissions == null || permissions.length == 0 ||
                    grantResults == null || grantResults.length == 0) {
                MSDKLog.d(seqID ,"permission is null");
                finish();
                return;
            }
            // Checking both bounds keeps the log loop within the shorter array if the lengths
            // differ.
            for(int i = 0 ;i < permissions.length &&  i < grantResults.length ; i++) {
                MSDKLog.d(seqID , "grant permission : " + permissions[i] +
                        " grantResults : " + grantResults[i]);
            }
            //权限请求结果回调给 MSDKPlatform
            MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Every path through this method reaches this line, so each answer closes the activity.
        finish();
    }

}
