/*
 * Static entry point for the popup feature; it holds one shared popup manager and one shared
 * config manager for the whole process. init must run first, since every other method checks
 * isInited and otherwise fails or does nothing. requestRemoteConfig then stores the game
 * credentials and starts a one-time remote update on top of the locally loaded config. The query
 * and show methods look up configs by scene or scene type and ask the popup manager whether each
 * should pop. setLoginState fills the shared login state used alongside those requests.
 */
package com.syrotro.gcloud.msdk.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfigManager;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfigSet;
import com.syrotro.gcloud.msdk.popup.network.MSDKPopupUriConstants;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

import java.util.ArrayList;

/**
 * MSDK弹窗
 */
public class MSDKPopup {
    /**
     * Volatile so the unlocked first checks in init and the other methods see the flag once
     * another thread sets it.
     */
    private static volatile boolean isInited = false;
    private static volatile boolean isRequestedRemoteConfig = false;
    private static MSDKPopupManager popupManager;
    private static MSDKPopupConfigManager configManager;
    /**
     * Separate from requestLock, so init and the remote request never block each other.
     */
    private static Object initLock = new Object();
    private static Object requestLock = new Object();

    /**
     * 初始化基础数据
     */
    public static void init(Context context) {
        // Double-checked locking: only the first caller builds the managers, and later calls, even
        // with another context, change nothing.
        if (!isInited) {
            synchronized (initLock) {
                if (!isInited) {
                    popupManager = new MSDKPopupManager(context);
                    configManager = new MSDKPopupConfigManager(context);
                    // The local config is loaded before isInited is set, so queries made right
                    // after init already see any stored popups.
                    configManager.loadPopupConfig();        // 首先加载本地配置
                    MSDKPopupLoginState.getInstance().init(context);
                    // Set last, so a thread that reads true also sees both managers assigned.
                    isInited = true;
                }
            }
        }
    }

    /**
     * 请求远程配置
     *
     * @param popupConfigURL 配置URL
     * @param gameID         游戏ID
     * @param sdkKey         SDK Key
     */
    public static void requestRemoteConfig(String popupConfigURL, String gameID, String sdkKey) {
        if (!isInited) {
            MSDKPopupLog.e("MSDKPopup.init has not been executed!");
            return;
        }
        if (configManager == null) {
            MSDKPopupLog.e("configManager is null!");
            return;
        }
        // Lets repeat calls return without taking the lock; the check inside the lock covers two
        // first callers racing.
        if (isRequestedRemoteConfig) {
            MSDKPopupLog.d("requestRemoteConfig has been executed!");
            return;
        }
        synchronized (requestLock) {
            if (!isRequestedRemoteConfig) {
                if (!TextUtils.isEmpty(popupConfigURL)) {
                    // An empty or null URL keeps whatever HOST already holds.
                    MSDKPopupUriConstants.HOST = popupConfigURL;
                }
                MSDKPopupLoginState state = MSDKPopupLoginState.getInstance();
                // The credentials are written before the update starts, so they are in place when
                // it runs.
                state.gameID = gameID;
                state.sdkKey = sdkKey;
                configManager.startUpdateConfigSet();
                // Set only after the update has been started, so a second call returns early and
                // does not start it again.
                isRequestedRemoteConfig = true;
            }
        }
    }

    /**
     * 是否存在弹窗数据
     */
    public static boolean havePopupWindow(Context context, int sceneType) {
        if (!isInited) {
            MSDKPopupLog.e("MSDKPopup.init has not been executed!");
            return false;
        }
        MSDKPopupConfigSet configSet = configManager.getPopupConfigSet();
        // Until the config set reports it is initialized, no scene counts as having a popup.
        if (configSet == null || !configSet.isInited()) {
            return false;
        }
        MSDKPopupConfig.SceneType type = MSDKPopupConfig.SceneType.valueOf(sceneType);
        if (type == MSDKPopupConfig.SceneType.ERROR) {
            MSDKPopupLog.e("sceneType is invalid");
            return false;
        }
        ArrayList<MSDKPopupConfig> configs = configSet.getPopupsBySceneType(type);
        if (configs == null || configs.size() <= 0) {
            return false;
        }
        // Returns true as soon as one config of the type passes shouldPopup, so order only affects
        // which check ends the loop.
        for (MSDKPopupConfig config : configs) {
            if (popupManager.shouldPopup(config, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在指定弹窗数据
     */
    public static boolean havePopupWindow(Context context, String scene) {
        if (!isInited) {
            MSDKPopupLog.e("MSDKPopup.init has not been executed!");
            return false;
        }
        if (TextUtils.isEmpty(scene)) {
            MSDKPopupLog.e("MSDKPopup.havePopupWindow failed: scene is empty");
            return false;
        }
        MSDKPopupConfigSet configSet = configManager.getPopupConfigSet();
        if (configSet == null || !configSet.isInited()) {
            return false;
        }
        // The scene lookup result goes straight to shouldPopup, even when no config matches the
        // scene.
        MSDKPopupConfig config = configSet.getPopupByScene(scene);
        return popupManager.shouldPopup(config, false);
    }

    /**
     * 显示指定弹窗
     *
     * @param scene    场景ID
     */
    public static void showDialog(Activity activity, String scene, IMSDKPopupWindowCallback callback) {
        // Each failure path below reports ERROR with a message, but only when a callback is given;
        // otherwise the call returns silently.
        if (!isInited) {
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "MSDKPopup.init has not been executed!");
            }
            return;
        }
        if (activity == null) {
            MSDKPopupLog.e("MSDKPopup.show failed: activity is null");
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "MSDKPopup.show failed: activity is null");
            }
            return;
        }
        if (TextUtils.isEmpty(scene)) {
            MSDKPopupLog.e("MSDKPopup.show failed: scene is empty");
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "MSDKPopup.show failed: scene is empty");
            }
            return;
        }
        MSDKPopupConfigSet configSet = configManager.getPopupConfigSet();
        if (configSet == null || !configSet.isInited()) {
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "There is no valid popup to show!");
            }
            return;
        }
        final MSDKPopupConfig sceneConfig = configSet.getPopupByScene(scene);
        if (sceneConfig == null) {
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "There is no popup to show!");
            }
            return;
        }
        // The show runs on a new thread and this method returns at once, so the callback may
        // arrive on that thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                popupManager.show(activity, sceneConfig, callback, true);
            }
        }).start();
    }

    /**
     * 显示指定场景弹窗批量
     *
     * @param sceneType 场景类型
     */
    public static void showDialogs(Activity activity, int sceneType, IMSDKPopupWindowCallback callback) {
        if (!isInited) {
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "MSDKPopup.init has not been executed!");
            }
            return;
        }
        if (activity == null) {
            MSDKPopupLog.e("MSDKPopup.show failed: activity is null");
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "MSDKPopup.show failed: activity is null");
            }
            return;
        }
        // An int with no matching scene type maps to ERROR, which is rejected before the config
        // set is read.
        MSDKPopupConfig.SceneType type = MSDKPopupConfig.SceneType.valueOf(sceneType);
        if (type == MSDKPopupConfig.SceneType.ERROR) {
            MSDKPopupLog.e("MSDKPopup.show failed: sceneType is invalid");
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "MSDKPopup.show failed: sceneType is invalid");
            }
            return;
        }
        MSDKPopupConfigSet configSet = configManager.getPopupConfigSet();
        if (configSet == null || !configSet.isInited()) {
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "There is no valid popup to show!");
            }
            return;
        }
        final ArrayList<MSDKPopupConfig> sceneConfigs = configSet.getPopupsBySceneType(type);
        if (sceneConfigs == null || sceneConfigs.size() <= 0) {
            if (callback != null) {
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, "There is no popup to show!");
            }
            return;
        }
        // The whole list for the scene type goes to one show call on a background thread, with
        // false as the last argument where showDialog passes true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                popupManager.show(activity, sceneConfigs, callback, false);
            }
        }).start();
    }

    /**
     * 设置登录态
     *
     * @param channelID  渠道ID
     * @param gOpenID    用户ID
     * @param token      用户Token
     * @param jwtTokenOS 用户jwtToken
     */
    public static void setLoginState(int channelID, String gOpenID, String token, String jwtTokenOS) {
        // Calls made before init are dropped without a log or error, so the login state must be
        // set after init.
        if (!isInited) {
            return;
        }
        if (popupManager == null) {
            return;
        }
        // The four fields are written one at a time without a lock, so a reader on another thread
        // may briefly see a partly updated state.
        MSDKPopupLoginState state = MSDKPopupLoginState.getInstance();
        state.channelID = channelID;
        state.gOpenID = gOpenID;
        state.token = token;
        state.jwtToken = jwtTokenOS;
    }

}
