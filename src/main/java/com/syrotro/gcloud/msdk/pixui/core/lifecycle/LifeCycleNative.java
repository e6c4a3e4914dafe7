/*
 * Passes Activity lifecycle events to native code. Start, resume, pause and stop map directly to
 * native methods, while creation and new intents first serialize their Bundle to JSON and encode
 * it as UTF-8 bytes for the native onCreate, so both reach native code through the same entry. The
 * remaining callbacks are empty.
 */
package com.syrotro.gcloud.msdk.pixui.core.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.tools.CommonTools;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

public class LifeCycleNative implements ILifeCycle {
    @Override
    public void onCreate(Bundle saveInstanceState) {
        // Left null if serialization or encoding throws, in which case native code receives null.
        byte[] bundleAsByte = null;
        try {
            bundleAsByte = CommonTools.bundleToJson(saveInstanceState).getBytes("UTF-8");
        } catch (Exception e) {
            MSDKLog.e("", e.getMessage());
        }
        onCreate(bundleAsByte);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An intent without extras produces no native call at all.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        byte[] bundleAsByte = null;
        try {
            bundleAsByte = CommonTools.bundleToJson(intent.getExtras()).getBytes("UTF-8");
        } catch (Exception e) {
            MSDKLog.e("", e.getMessage());
        }

        onCreate(bundleAsByte);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public native void onStart();

    public native void onResume();

    public native void onPause();

    public native void onStop();

    public native void onCreate(byte[] bundle);


}
