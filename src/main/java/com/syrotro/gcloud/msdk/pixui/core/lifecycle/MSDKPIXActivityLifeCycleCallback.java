/*
 * Receives Application-wide Activity lifecycle callbacks and passes on only those for the activity
 * class currently held by MSDKPlatform. For a matching activity, each callback forwards the event
 * to the ILifeCycle listener, stores a parameter map for the matching LifeCycleMethod in
 * MSDKPIXLifeCycleManager, and then notifies the JS side. It performs the same steps as
 * MSDKInstrumentation, which the manager uses instead on systems without these callbacks.
 */
package com.syrotro.gcloud.msdk.pixui.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.JSMessageDefine;

import java.util.HashMap;

public class MSDKPIXActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    private ILifeCycle iLifeCycle;

    /**
     * Created once by MSDKPIXLifeCycleManager.initialize and registered with the Application, so
     * it is called for every activity in the process.
     */
    MSDKPIXActivityLifeCycleCallback(ILifeCycle iLifeCycle) {
        this.iLifeCycle = iLifeCycle;
    }

    /**
     * Reads MSDKPlatform.getActivity() at each event, so the filter follows whichever activity is
     * current. With none set, every event is skipped; an instance of that activity's class or of a
     * subclass is dispatched.
     */
    private boolean isInterceptDispatch(Activity src) {
        return MSDKPlatform.getActivity() == null || !MSDKPlatform.getActivity().getClass().isInstance(src);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle icicle) {
        if (isInterceptDispatch(activity)) {
            return;
        }
        Intent intent = activity.getIntent();
        Bundle extras;
        // Intent extras overwrite same-named keys of the saved state; when icicle is null because
        // there is no saved state, the extras bundle is passed on in its place.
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
        // The activity and bundle keys are what getParameterObject reads back, each field only
        // once.
        HashMap params = new HashMap();
        params.put("activity", activity);
        params.put("bundle", icicle);
        // Cached before notifying so the data exists when the notification goes out; if the native
        // library is not loaded yet, the manager's load listener announces the cached entry later.
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityCreated, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityCreated);
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
    public void onActivityResumed(Activity activity) {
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
    public void onActivityPaused(Activity activity) {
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
    public void onActivityStopped(Activity activity) {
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
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            // The saved-state bundle goes both to the listener and into the cache under the bundle
            // key.
            iLifeCycle.onSaveInstanceState(outState);
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        params.put("bundle", outState);
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivitySaveInstanceState, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivitySaveInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isInterceptDispatch(activity)) {
            return;
        }
        if (iLifeCycle != null) {
            iLifeCycle.onDestroy();
        }
        HashMap params = new HashMap();
        params.put("activity", activity);
        // Only the latest parameters per event are kept, so an earlier destroy entry for another
        // activity is replaced here.
        MSDKPIXLifeCycleManager.cacheMethod(JSMessageDefine.LifeCycleMethod.onActivityDestroyed, params);
        MSDKPIXLifeCycleManager.notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod.onActivityDestroyed);
    }

}
