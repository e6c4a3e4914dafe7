/*
 * Keeps an ordered list of ILifeCycle monitors and relays events to each in the order added. The
 * exec methods are called directly and forward every call they get; the inner callback, registered
 * on the Application by initialize, forwards only events of activities matching the class of
 * MSDKPlatform.getActivity. Both paths read the same list.
 */
package com.syrotro.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the game activity's lifecycle out to the registered monitors: start to destroy through the
 * Application callbacks, the rest through the exec calls MSDKPlatform forwards. A monitor may
 * remove itself while an event is dispatched.
 */
public class LifeCycleManager {

    /**
     * Static, so the registration is shared by all managers; once set, initialize on any instance
     * registers nothing more.
     */
    public static Application.ActivityLifecycleCallbacks mActivityLifeCycleCallback = null;

    /**
     * Each loop walks a snapshot of this list, so a monitor added or removed during a dispatch
     * causes no ConcurrentModificationException and the change applies from the next event.
     */
    private final List<ILifeCycle> mMonitors = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are kept: a monitor added twice hears each event twice, and one remove call drops
     * only its first copy.
     */
    public void addActivityLifeMonitor(ILifeCycle monitor) {
        mMonitors.add(monitor);
    }

    public void removeActivityLifeMonitor(ILifeCycle monitor) {
        mMonitors.remove(monitor);
    }

    /**
     * Registers the Application callbacks once, until MSDKPlatform.releaseActivity unregisters
     * them.
     */
    public void initialize(Activity activity) {
        if (mActivityLifeCycleCallback == null) {
            mActivityLifeCycleCallback = new ActivityCallback();
            // Application callbacks fire for every activity of the app, hence the isGameActivity
            // filter in each handler.
            activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycleCallback);
        }
    }

    public void execOnCreate(Intent intent) {
        // With a null intent or an intent without extras, every monitor's onCreate gets null.
        Bundle bundle = intent == null ? null : intent.getExtras();
        for (ILifeCycle monitor : mMonitors) {
            monitor.onCreate(bundle);
        }
    }

    /**
     * data may be null, as Android passes it when the result carries no intent; it is handed on
     * unchanged.
     */
    public void execOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILifeCycle monitor : mMonitors) {
            monitor.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void execOnNewIntent(Intent intent) {
        for (ILifeCycle monitor : mMonitors) {
            monitor.onNewIntent(intent);
        }
    }

    public void execOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ILifeCycle monitor : mMonitors) {
            monitor.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passes on the events of activities of the game activity's class; onCreate comes through
     * execOnCreate instead.
     */
    private class ActivityCallback implements Application.ActivityLifecycleCallbacks {
        /**
         * isInstance also matches subclasses and other instances of the same class; while
         * MSDKPlatform holds no activity, every event is dropped.
         */
        private boolean isGameActivity(Activity activity) {
            Activity game = MSDKPlatform.getActivity();
            return game != null && game.getClass().isInstance(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (isGameActivity(activity)) {
                for (ILifeCycle monitor : mMonitors) {
                    monitor.onStart();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isGameActivity(activity)) {
                for (ILifeCycle monitor : mMonitors) {
                    monitor.onResume();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (isGameActivity(activity)) {
                for (ILifeCycle monitor : mMonitors) {
                    monitor.onPause();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (isGameActivity(activity)) {
                for (ILifeCycle monitor : mMonitors) {
                    monitor.onStop();
                }
            }
        }

        /**
         * outState is the live bundle, so what monitors write into it is saved with the activity.
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (isGameActivity(activity)) {
                for (ILifeCycle monitor : mMonitors) {
                    monitor.onSaveInstanceState(outState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isGameActivity(activity)) {
                for (ILifeCycle monitor : mMonitors) {
                    monitor.onDestroy();
                }
            }
        }
    }
}
