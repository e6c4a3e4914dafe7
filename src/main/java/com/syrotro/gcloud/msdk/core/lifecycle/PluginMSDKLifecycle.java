/*
 * Forwards host activity lifecycle callbacks to MSDKPlatform and logs each one it handles. Only
 * the activity-taking onCreate, onActivityResult, onRequestPermissionsResult and onNewIntent do
 * any work; the other callbacks, including the single-argument onCreate, are empty.
 */
package com.syrotro.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

import java.util.Arrays;

public class PluginMSDKLifecycle {
    public PluginMSDKLifecycle() {}
    public void onCreate(Bundle savedInstanceState) {}

    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        MSDKLog.i("", "onCreate, activity = " + activity);

        // The activity is registered as current before initialize runs, so keep this order when
        // adding steps here.
        MSDKPlatform.setActivityCur(activity);
        MSDKPlatform.initialize(activity);

    }
    public void onStart(){}
    public void onRestart(){}
    public void onResume(){}
    public void onPause(){}
    public void onStop(){}
    public void onDestroy(){}

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MSDKLog.i("", "onActivityResult : " + "requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        MSDKPlatform.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode,
                                          String permissions[], int[] grantResults) {

        // Arrays.toString renders both arrays element by element, and a null array is logged as
        // "null" instead of throwing.
        MSDKLog.i("", "onRequestPermissionsResult requestCode = " + requestCode + ", permissions : "
                + Arrays.toString(permissions) + ", results : " + Arrays.toString(grantResults));
        MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void onNewIntent(Intent intent) {
        MSDKLog.i("", "onNewIntent : " + intent.toString());
        MSDKPlatform.onNewIntent(intent);
    }
}
