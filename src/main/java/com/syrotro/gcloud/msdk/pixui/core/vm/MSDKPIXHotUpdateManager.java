/*
 * Builds the JSON request string that MSDKScriptVMManager.loadVM passes to PxEmbeddedMgr.HotUpdate
 * before running the VM's script. initParams must run first, because it fills the device, game and
 * app fields that getHotUpdateParams reads; without it those fields go out as empty strings.
 * MSDKScriptVMManager.startUp calls initParams before any VM is created. Every other field is a
 * fixed constant, except the preset version, which comes from the build configuration.
 */
package com.syrotro.gcloud.msdk.pixui.core.vm;

import com.syrotro.gcloud.msdk.pixui.core.BuildConfig;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXINI;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPIXHotUpdateManager {
    private static final String ENVIRONMENT = "environment";
    private static final String GAME_ID = "gameid";
    private static final String APP_ID = "appid";
    private static final String GAME_VERSION = "gameVersion";
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String TYPE = "type";
    private static final String APPLET_NAME = "appletName";
    private static final String PRESET_ASSETS_PATH = "presetAssetsPath";
    private static final String ENTRY_NAME = "entryName";
    private static final String PRESET_VERSION = "presetVersion";

    private static final boolean isTestEnv = true;

    private static final String entryName = "msdkpix";
    private static final String appletName = "msdk";
    private static final String gameVersion = "5.25.100";
    private static final String type = "LoadAppletFile";
    /**
     * loadVM falls back to this path when hot update fails or returns an empty uri.
     */
    public static final String presetAssetsPath = "asset://msdkpix/msdkpix";

    private static String deviceInfo = "";
    private static String gameID = "";
    private static String appID = "";


    public static void initParams() {
        // Produces a fresh random UUID on each call, so the device id changes every time
        // initParams runs.
        deviceInfo = UUID.randomUUID().toString();
        // Stores the game id from the INI configuration in its string form.
        gameID = String.valueOf(MSDKPIXINI.getGameID());
        appID = "0";
    }

    public static String getHotUpdateParams() {

        // Any JSONException is only logged, so the method still returns the keys added before the
        // failure, which can be just "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TYPE, type);
            jsonObject.put(ENVIRONMENT, "0");
            jsonObject.put(GAME_ID, gameID);
            jsonObject.put(APP_ID, appID);
            jsonObject.put(GAME_VERSION, gameVersion);
            jsonObject.put(DEVICE_INFO, deviceInfo);
            jsonObject.put(APPLET_NAME, appletName);
            jsonObject.put(PRESET_ASSETS_PATH, presetAssetsPath);
            jsonObject.put(ENTRY_NAME, entryName);
            // The preset version follows the library's own build version name.
            jsonObject.put(PRESET_VERSION, BuildConfig.VERSION_NAME);


        } catch (JSONException e) {
            MSDKLog.e("", e.toString());
        }
        return jsonObject.toString();
    }


}
