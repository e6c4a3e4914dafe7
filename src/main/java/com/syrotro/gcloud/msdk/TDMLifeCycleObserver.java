/*
 * Forwards the host activity's start, resume, pause, stop, activity-result and destroy callbacks
 * to the TDataMaster singleton. Create, new-intent, saved-state and permission-result callbacks
 * are accepted but do nothing.
 */
package com.syrotro.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;
import com.tdatamaster.tdm.TDataMaster;

public class TDMLifeCycleObserver implements ILifeCycle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        TDataMaster.getInstance().onStart();
    }

    @Override
    public void onResume() {
        TDataMaster.getInstance().onResume();
    }

    @Override
    public void onPause() {
        TDataMaster.getInstance().onPause();
    }

    @Override
    public void onStop() {
        TDataMaster.getInstance().onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and intent are passed through unchanged.
        TDataMaster.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onDestroy() {
        TDataMaster.getInstance().onDestroy();
    }

    /**
     * New intents, saved state and permission results are not forwarded to TDataMaster.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
