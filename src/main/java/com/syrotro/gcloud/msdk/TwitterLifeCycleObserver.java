/*
 * Forwards activity results and the destroy event to every handler in a shared static SparseArray,
 * skipping null entries, while the other lifecycle callbacks do nothing. The queue is public and
 * static, so handlers added anywhere are shared by every observer instance and outlive any single
 * activity. The loops walk it by index, so handlers run in ascending key order.
 */
package com.syrotro.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

/**
 * @Description: twitter life cycle observer
 * 
 */

public class TwitterLifeCycleObserver implements ILifeCycle {
    public final static int TWITTER_LOGIN_CALLBACK = 0x01;

    //缓存需要回调activity事件
    public static SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<IActivityEventHandler>();

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    /**
     * Every queued handler receives every result, so each handler must check the request code
     * itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MSDKLog.d("onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", mActivityMessageQueue.size() : "
                + mActivityMessageQueue.size());
        //责任链方式
        for (int i = 0; i < mActivityMessageQueue.size(); i++) {
            // SparseArray keeps its keys sorted, so valueAt(i) visits handlers from the lowest key
            // up. For example, keys 1 and 3 run in that order.
            IActivityEventHandler handler = mActivityMessageQueue.valueAt(i);
            // Null entries are skipped, so a slot can hold null without breaking the chain.
            if (handler != null) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    /**
     * No handlers are removed here, so a handler stored in the static queue survives into the next
     * activity.
     */
    public void onDestroy() {
        MSDKLog.d("onDestroy, mActivityMessageQueue.size() : " + mActivityMessageQueue.size());
        // Each handler is told of the destroy. The queue keeps its entries after this loop.
        for (int i = 0; i < mActivityMessageQueue.size(); i++) {
            IActivityEventHandler handler = mActivityMessageQueue.valueAt(i);
            if (handler != null) {
                handler.onDestroy();
            }
        }
    }

    public void onNewIntent(Intent intent) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
