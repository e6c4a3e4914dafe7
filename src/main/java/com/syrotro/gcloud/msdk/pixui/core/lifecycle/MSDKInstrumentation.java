/*
 * Wraps Instrumentation to intercept lifecycle calls for one watched Activity class. Each override
 * first lets the base Instrumentation run the real callback. If the activity matches, it then
 * forwards the event to the ILifeCycle listener, caches a parameter map under the matching
 * LifeCycleMethod in MSDKPIXLifeCycleManager, and notifies the JS side. Creation merges intent
 * extras into the saved state before forwarding. The manager installs it by reflection on systems
 * below API 14.
 */
package com.syrotro.gcloud.msdk.pixui.core.lifecycle;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.tools.JSMessageDefine;

import java.util.HashMap;

public class MSDKInstrumentation extends Instrumentation {
    /**
     * Receives every matching event; it may be null, in which case only the cache-and-notify step
     * runs.
     */
    private ILifeCycle iLifeCycle;
    /**
     * The class of this activity decides which activities are dispatched; null disables dispatch
     * entirely.
     */
    private Activity mWatchActivity;

    MSDKInstrumentation(Activity activity, ILifeCycle iLifeCycle) {
        mWatchActivity = activity;
        this.iLifeCycle = iLifeCycle;
    }

    /**
     * Returns true to skip an event when no activity is watched or src is not an instance of its
     * class, so a subclass of the watched class still passes while an unrelated Activity is
     * ignored.
     */
    private boolean isInterceptDispatch(Activity src) {
        return mWatchActivity == null || !mWatchActivity.getClass().isInstance(src);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // The base call runs first so the activity's own callback has finished before listeners
        // hear of it; every override keeps this order.
        super.callActivityOnCreate(activity, icicle);
        if (isInterceptDispatch(activity)) {
            return;
        }
        Intent intent = activity.getIntent();
        Bundle extras;
        // Extras are merged with putAll, so a key present in both takes the extras value, e.g.
        // saved a=1 and extra a=2 give a=2; with no saved state the extras bundle itself is used.
        if (intent != null && (extras = intent.getExtras()) != null) {
            if (icicle != null) {
                icicle.putAll(extras);
            } else {
                icicle = extras;
            }
        }
        if (iLifeCycle != null) {
            iLifeCycle.onCreate(icicle);
        }
        // The keys activity and bundle are the field names later read back through
        // MSDKPIXLifeCycleManager.getParameterObject.
        HashMap params = new HashMap();
        params.put("activity", activity);
        params.put("bundle", icicle);
        // Caching precedes notification so the parameters are in place when the notification is
        // sent; a repeated event replaces the earlier parameters for the same method.
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityCreated, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityCreated);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            iLifeCycle.onDestroy();
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityDestroyed, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityDestroyed);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        super.callActivityOnStart(activity);
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            iLifeCycle.onStart();
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityStarted, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityStarted);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        super.callActivityOnStop(activity);
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            iLifeCycle.onStop();
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityStopped, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityStopped);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            iLifeCycle.onResume();
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityResumed, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityResumed);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            iLifeCycle.onPause();
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityPaused, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityPaused);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        super.callActivityOnSaveInstanceState(activity, outState);
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            iLifeCycle.onSaveInstanceState(outState);
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        // Holds outState itself, the same Bundle the listener just received.
        params.put("bundle", outState);
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivitySaveInstanceState, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivitySaveInstanceState);
    }
}
