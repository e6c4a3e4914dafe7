/*
 * Holds process-wide SDK state in static fields. initialize runs a one-time setup under
 * double-checked locking: it loads native libraries, sets logging flags and the game ID from the
 * INI helper, then calls registerMSDKLifeCycle. That method caches the Activity and drives a
 * lifecycle manager created on first use. The onActivityResult, onNewIntent and
 * onRequestPermissionsResult forwarders pass events to that manager and drop them while it is
 * null. releaseActivity unregisters the activity callback and clears the cached activities and the
 * manager, so a later registration starts fresh.
 */
package com.syrotro.gcloud.msdk.pixui.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syrotro.gcloud.msdk.pixui.core.lifecycle.MSDKPIXLifeCycleManager;
import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXINI;

/**
 * 包含全局相关配置操作
 */
public class MSDKPlatform {


    public static long param;

    /**
     * mActivityCached is the Activity given at registration, and mActivityCur is an optional
     * override set by setActivityCur. Both are volatile so other threads see updates without
     * locking.
     */
    private static volatile Activity mActivityCached = null;
    private static volatile Activity mActivityCur = null;
    private static volatile boolean isInited = false;
    private static Object initLock = new Object();
    public static MSDKPIXLifeCycleManager mMSDKPIXLifeCycleManager;

    //只意味着MSDK本身所需要的一些配置
    public static boolean initialize(Activity activity) {

        // The outer check skips the lock once setup is done, and the inner check stops a thread
        // that waited on the lock from repeating setup. isInited is set last, so if any step
        // throws it stays false and a later call retries; the method returns true either way.
        if (!isInited) {
            synchronized (initLock) {
                if (!isInited) {

                    NDKHelper.loadSO();

                    MSDKLog.setIsDebug(MSDKPIXINI.isDebug());
                    MSDKLog.setIsCloseLog(MSDKPIXINI.isClose());
                    MSDKLog.setIsUseXLog(MSDKPIXINI.isUseXLog());

                    int gameID = MSDKPIXINI.getGameID();
                    MSDKLog.setGameID(gameID);
                    MSDKPIXLogger.setGameID(gameID);
                    MSDKLog.d("", "get activity : " + activity);

                    registerMSDKLifeCycle(activity);

                    isInited = true;
                }
            }
        }

        return true;
    }


    public static void registerMSDKLifeCycle(Activity activity) {

        if (activity == null) {
            return;
        }

        // Passing the same Activity again returns early, so the manager's onCreate is not re-run
        // for it. A different Activity replaces the cached one and reuses the existing manager.
        if (activity == mActivityCached) {
            return;
        }

        mActivityCached = activity;

        if (mMSDKPIXLifeCycleManager == null) {
            mMSDKPIXLifeCycleManager = new MSDKPIXLifeCycleManager();
        }
        mMSDKPIXLifeCycleManager.initialize(activity);

        Intent intent = mActivityCached.getIntent();

        mMSDKPIXLifeCycleManager.execOnCreate(intent);


    }


    //ActivityCur释放
    public static void releaseActivity() {
        if (MSDKPIXLifeCycleManager.mMSDKPIXActivityLifeCycleCallback != null) {
            Activity activity = MSDKPlatform.getActivity();
            // The callback is unregistered through the cached Activity's Application; if no
            // Activity is cached, only the static reference is cleared.
            if (activity != null) {
                Application application = activity.getApplication();
                application.unregisterActivityLifecycleCallbacks(MSDKPIXLifeCycleManager.mMSDKPIXActivityLifeCycleCallback);
            }
            MSDKPIXLifeCycleManager.mMSDKPIXActivityLifeCycleCallback = null;
        }

        if (mActivityCached != null) {
            mActivityCached = null;
        }

        if (mActivityCur != null) {
            mActivityCur = null;
        }

        if (mMSDKPIXLifeCycleManager != null) {
            mMSDKPIXLifeCycleManager = null;
        }
    }


    public static Activity getActivityCur() {
        // Falls back to the registered Activity until setActivityCur supplies a non-null one.
        if (mActivityCur == null) {
            return mActivityCached;
        }
        return mActivityCur;
    }

    public static void setActivityCur(Activity activity) {
        mActivityCur = activity;
    }

    public static Activity getActivity() {
        return mActivityCached;
    }

    //以下接口在mSDKPIXLifeCycleManager初始化前，SDK不建议调用
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mMSDKPIXLifeCycleManager == null) {
            return;
        }
        mMSDKPIXLifeCycleManager.execOnActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        if (mMSDKPIXLifeCycleManager == null) {
            return;
        }
        mMSDKPIXLifeCycleManager.execOnNewIntent(intent);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mMSDKPIXLifeCycleManager == null) {
            return;
        }
        mMSDKPIXLifeCycleManager.execOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
