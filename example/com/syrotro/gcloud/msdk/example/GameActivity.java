package com.syrotro.gcloud.msdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle;

/**
 * The example game's own activity: the launch screen hands over to it (MSDK_POLICY_TARGET_ACTIVITY).
 * It does the game's part and no more: it starts both editions of the SDK and forwards the results
 * that the activity's lifecycle callbacks do not carry.
 */
public class GameActivity extends Activity {
    private final PluginMSDKLifecycle pixui = new PluginMSDKLifecycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDKPlatform.initialize(this);
        pixui.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MSDKPlatform.onActivityResult(requestCode, resultCode, data);
        pixui.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MSDKPlatform.onNewIntent(intent);
        pixui.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pixui.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
