/*
 * Runs one runtime permission request taken from the extras of the Intent that started it, then
 * finishes. PermissionChecker.requestPermissions starts it with the permission, request code,
 * seqID and methodID. handlerIntent stores these and calls ActivityCompat.requestPermissions.
 * onRequestPermissionsResult then hands a matching result to MSDKLBS.onRequestPermissionResult
 * along with the stored seqID and methodID, and onNewIntent lets a reused instance take a new
 * request.
 */
package com.syrotro.gcloud.msdk.lbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.ArrayList;

/**
 * Android 6.0 权限申请类
 *
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Used when the request code extra is absent. onRequestPermissionsResult forwards only results
     * whose code matches the stored value.
     */
    private final int DEFAULT_REQUEST_CODE = 1000000;

    private String seqID = "";

    /**
     * Stays -1 when the intent carries no method ID; it is passed unchanged to MSDKLBS with the
     * result.
     */
    private int methodID = -1;

    private int requestCode = DEFAULT_REQUEST_CODE;

    static final String INTENT_KEY_PERMISSION = "permission";

    static final String INTENT_KEY_SEQ_ID = "seqID";

    static final String INTENT_KEY_REQ_CODE = "requestCode";

    static final String INTENT_KEY_METHOD_ID = "methodID";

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
            // Without a permission extra there is nothing to ask for, so the activity closes at
            // once and nothing is forwarded.
            if (intent == null || !intent.hasExtra(INTENT_KEY_PERMISSION)) {
                finish();
                return;
            }
            if (intent.hasExtra(INTENT_KEY_SEQ_ID)) {
                seqID = intent.getStringExtra(INTENT_KEY_SEQ_ID);
            }
            String permission = intent.getStringExtra(INTENT_KEY_PERMISSION);
            MSDKLog.d("[ " + seqID + " ] request permission is ：" + permission);
            if (TextUtils.isEmpty(permission)) {
                MSDKLog.e("[ " + seqID + " ] request permission is empty !");
                finish();
                return;
            }
            ArrayList<String> permissionArray = new ArrayList<>();
            permissionArray.add(permission);
            // Asking for fine location also asks for coarse, so the result arrays hold two
            // entries, fine first.
            if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                MSDKLog.d("[ " + seqID + " ] add fine coarse permission while request fine location !");
                permissionArray.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (intent.hasExtra(INTENT_KEY_REQ_CODE)) {
                requestCode = intent.getIntExtra(INTENT_KEY_REQ_CODE, DEFAULT_REQUEST_CODE);
            }
            if (intent.hasExtra(INTENT_KEY_METHOD_ID)) {
                methodID = intent.getIntExtra(INTENT_KEY_METHOD_ID, -1);
            }
            String[] requestPermissions = permissionArray.toArray(new String[permissionArray.size()]);
            // Asynchronous: the answer arrives in onRequestPermissionsResult, which also closes
            // the activity.
            ActivityCompat.requestPermissions(this, requestPermissions, requestCode);
        } catch (Exception e) {
            MSDKLog.e("[ " + seqID + " ] request permission error : " + e.getMessage());
            finish();
        }
    }


    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MSDKLog.d("[ " + seqID + " ] onRequestPermissionsResult, requestCode : " + requestCode);
        // Results with another code are not forwarded, but the activity finishes either way.
        if (this.requestCode == requestCode) {
            // Empty arrays, as when the request is interrupted, close the activity without telling
            // MSDKLBS.
            if (permissions == null || permissions.length == 0 || grantResults ==null || grantResults.length == 0) {
                MSDKLog.d("[ " + seqID + " ] permission is null");
                finish();
                return;
            }
            for (int i=0; i<permissions.length && i<grantResults.length; ++i) {
                MSDKLog.d("[ " + seqID + " ] grant permission : " + permissions[i] + " grantResults : " + grantResults[i]);
            }
            MSDKLBS.onRequestPermissionResult(requestCode, permissions, grantResults, seqID, methodID);
        }
        finish();

    }
}
