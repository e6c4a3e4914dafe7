/*
 * Static entry point that exposes the feature APIs as nested subclasses and keeps the host
 * activity plus a LifeCycleManager that passes lifecycle events to observers. initialize loads the
 * native library and calls registerMSDKLifeCycle. That method caches the activity, gets the
 * manager singleton and adds observers through preLifeCycleMonitor, then initializes the manager
 * and runs its onCreate with the activity's intent. Observers are added once, guarded by a static
 * flag that releaseActivity does not reset. The forwarding methods do nothing until registration
 * has run, and again after releaseActivity clears the state.
 */
package com.syrotro.gcloud.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.syrotro.gcloud.msdk.IR;
import com.syrotro.gcloud.msdk.SchemeLifeCycleObserver;
import com.syrotro.gcloud.msdk.api.account.MSDKAccount;
import com.syrotro.gcloud.msdk.api.config.MSDKConfig;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriend;
import com.syrotro.gcloud.msdk.api.game.MSDKGame;
import com.syrotro.gcloud.msdk.api.group.MSDKGroup;
import com.syrotro.gcloud.msdk.api.login.MSDKLogin;
import com.syrotro.gcloud.msdk.api.notice.MSDKNotice;
import com.syrotro.gcloud.msdk.api.push.MSDKPush;
import com.syrotro.gcloud.msdk.api.tools.MSDKTools;
import com.syrotro.gcloud.msdk.api.webview.MSDKWebView;
import com.syrotro.gcloud.msdk.core.dns.NetworkLifeCycleCallback;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;
import com.syrotro.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.LifeCycleNative;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;
import com.syrotro.gcloud.msdk.tools.MSDKModules;
import com.syrotro.gcloud.msdk.pixui.core.NDKHelper;
import com.syrotro.gcloud.msdk.tools.Singleton;

public class MSDKPlatform {

    public static class Account extends MSDKAccount {
    }

    public static class Login extends MSDKLogin {
    }

    public static class WebView extends MSDKWebView {
    }

    public static class Group extends MSDKGroup {

    }

    public static class Friend extends MSDKFriend {
    }

    public static class Push extends MSDKPush {
    }

    public static class Notice extends MSDKNotice {
    }

    public static class Game extends MSDKGame {
    }

    public static class Config extends MSDKConfig {
    }

    public static class Tools extends MSDKTools {
    }

    /**
     * Set from outside through setActivityCur; getActivityCur prefers it over the cached activity.
     */
    private static Activity mActivityCur = null;

    /**
     * The activity passed to registerMSDKLifeCycle, returned by getActivity and checked by
     * SchemeLifeCycleObserver.onCreate.
     */
    private static volatile Activity mActivityCached = null;

    private static volatile LifeCycleManager mLifeCycleManager = null;

    /**
     * Set at the end of preLifeCycleMonitor so that observers are added only on the first
     * registration.
     */
    private static boolean mIsPreRegisterLoaded = false;

    private static final String MSDK_LIFECYCLE_OBSERVERS = "MSDK_LIFECYCLE_OBSERVERS";

    private static final String MSDK_LIFECYCLE_SCHEME = "MSDK_LIFECYCLE_SCHEME";


    /**
     * Returns true even when loadSO fails; the load result only decides whether the log line is
     * written.
     */
    public static boolean initialize(Activity activity) {
        if (NDKHelper.loadSO()) {
            MSDKLog.d("so library is loaded");
        }

        registerMSDKLifeCycle(activity);
        return true;
    }

    public static void registerMSDKLifeCycle(Activity activity) {
        // Registering the same activity again does nothing; a different activity replaces the
        // cache and reruns the manager's initialize and execOnCreate.
        if (null == activity || activity == mActivityCached) {
            return;
        }

        mActivityCached = activity;
        if (null == mLifeCycleManager) {
            mLifeCycleManager = Singleton.getSingleton(LifeCycleManager.class);
        }
        String configChannel = IT.getConfig(MSDK_LIFECYCLE_OBSERVERS, "");
        // An empty config splits to [""], so one lookup still runs, for
        // com.syrotro.gcloud.msdk.LifeCycleObserver. Entries are not trimmed, so "A, B" looks up "
        // B".
        String[] channels = configChannel.split(",");

        // Observers are in place before execOnCreate is called below.
        preLifeCycleMonitor(activity, channels);

        mLifeCycleManager.initialize(activity);
        Intent intent = mActivityCached.getIntent();
        mLifeCycleManager.execOnCreate(intent);
    }

    public static void releaseActivity() {
        // The callback is unregistered through the cached activity's Application, so this step has
        // to run before mActivityCached is cleared below; with no cached activity the static
        // callback is just dropped.
        if (LifeCycleManager.mActivityLifeCycleCallback != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(LifeCycleManager.mActivityLifeCycleCallback);
            }
            LifeCycleManager.mActivityLifeCycleCallback = null;
        }

        if (mActivityCached != null) {
            mActivityCached = null;
        }

        if (mActivityCur != null) {
            mActivityCur = null;
        }

        if (mLifeCycleManager != null) {
            mLifeCycleManager = null;
        }
    }

    public static void setActivityCur(Activity activity) {
        mActivityCur = activity;
    }

    public static Activity getActivityCur() {
        // Falls back to the registered activity when no current activity has been set.
        return mActivityCur == null ? mActivityCached : mActivityCur;
    }


    public static void onActivityResult(int requestCode,int retCode, Intent data){
        if(mLifeCycleManager == null){
            return;
        }
        mLifeCycleManager.execOnActivityResult(requestCode,retCode,data);
    }

    public static void onNewIntent(Intent intent) {
        if (mLifeCycleManager == null) {
            return;
        }
        mLifeCycleManager.execOnNewIntent(intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mLifeCycleManager == null) {
            return;
        }
        mLifeCycleManager.execOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static synchronized void preLifeCycleMonitor(Activity activity, String[] channels) {
        if (!mIsPreRegisterLoaded) {
            // split drops trailing empty strings, so a config made only of commas, such as ",,",
            // gives an empty array and reaches the else branch, while an empty config gives [""].
            if (channels != null && channels.length > 0) {
                for (String channel : channels) {
                    // A channel whose class is missing or fails to load is logged and skipped, and
                    // the remaining channels are still added.
                    try {
                        String className = String.format(IR.def.DEFAULT_PKG_NAME_LIFE_CYCLE, channel);
                        ILifeCycle observer = MSDKModules.getInstance().getChannelInstance(ILifeCycle.class, className);
                        if (observer != null) {
                            mLifeCycleManager.addActivityLifeMonitor(observer);
                        } else {
                            MSDKLog.e("'" + className + "' hook lifecycle error, make sure there is such class !!!");
                        }
                    } catch (Exception e) {
                        MSDKLog.d("addActivityLifeMonitor for channel : " + channel + " failed : " + e.getMessage());
                    }
                }
            } else {
                MSDKLog.d("addActivityLifeMonitor with empty channels");
            }
            // The native and network observers are always added after the channel observers,
            // whatever the config; the scheme observer is added only when MSDK_LIFECYCLE_SCHEME is
            // true.
            LifeCycleNative lifeCycleNative = new LifeCycleNative();
            NetworkLifeCycleCallback networkLifeCycleCallback = new NetworkLifeCycleCallback();

            mLifeCycleManager.addActivityLifeMonitor(lifeCycleNative);
            mLifeCycleManager.addActivityLifeMonitor(networkLifeCycleCallback);
            boolean isSchemeSupport = IT.getConfig(MSDK_LIFECYCLE_SCHEME, false);
            if (isSchemeSupport) {
                SchemeLifeCycleObserver schemeLifeCycleObserver = new SchemeLifeCycleObserver();
                mLifeCycleManager.addActivityLifeMonitor(schemeLifeCycleObserver);
            }
            mIsPreRegisterLoaded = true;
        }
    }

    /**
     * Returns the registered activity only, never the one set through setActivityCur.
     */
    public static Activity getActivity() {
        return mActivityCached;
    }
}
