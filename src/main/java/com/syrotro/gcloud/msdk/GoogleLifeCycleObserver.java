/*
 * Forwards activity results and destroy events from the host lifecycle to handlers kept in a
 * shared static SparseArray keyed by integer slots. Feature code puts a handler into a slot before
 * it launches an activity for a result. onActivityResult and onDestroy then pass the event to
 * every non-null entry, and all other lifecycle callbacks do nothing. The array is static, so
 * every instance reads the same handlers, and putting into an occupied slot replaces the handler
 * already there.
 */
package com.syrotro.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

/**
 * Google Platform: 生命周期回调
 **/
public class GoogleLifeCycleObserver implements ILifeCycle {

    public GoogleLifeCycleObserver() {
    }

    /**
     * Handlers receive every activity result, not only their own, so each one must check the
     * request code it expects.
     */
    public static SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();

    /**
     * Slot keys for the shared array. A feature reuses its own slot, so a newer pending handler
     * replaces an older one in the same slot.
     */
    public static final int GOOGLE_LOGIN_CALLBACK = 1;
    public static final int GOOGLE_GAME_CALLBACK = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        MSDKLog.d("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode + " , mActivityMessageQueue.size() : " + mActivityMessageQueue.size());
        // Walks the array by index with valueAt, so handlers are called in ascending key order.
        for (int i = 0; i < mActivityMessageQueue.size(); i++) {
            IActivityEventHandler eventHandler = mActivityMessageQueue.valueAt(i);
            if (eventHandler != null) {
                eventHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        MSDKLog.d("onDestroy, mActivityMessageQueue.size() : " + mActivityMessageQueue.size());
        for (int i = 0; i < mActivityMessageQueue.size(); i++) {
            IActivityEventHandler eventHandler = mActivityMessageQueue.valueAt(i);
            if (eventHandler != null) {
                eventHandler.onDestroy();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
