package com.syrotro.gcloud.msdk.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.core.MSDKErrorCode;
import com.syrotro.gcloud.msdk.core.MSDKInnerCallback;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXINI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * The api edition's helpers: MSDKConfig.ini settings, JSON reads, and the hand-over of plugin
 * results and reports to the native core.
 */
public class IT extends com.syrotro.gcloud.msdk.pixui.core.tools.IT {
    private static final String CONFIG_FILE = "MSDKConfig.ini";

    /**
     * The value of a "KEY = value" line of assets/MSDKConfig.ini, read through the game activity;
     * null when there is no activity, file or key.
     */
    private static String getConfig(String key) {
        Activity activity = MSDKPlatform.getActivityCur();
        if (activity == null) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(CONFIG_FILE)))) {
            String value = MSDKPIXINI.parseLine(reader, key);
            return isEmpty(value) ? null : value;
        } catch (IOException e) {
            MSDKLog.e("read " + CONFIG_FILE + " error : " + e.getMessage());
            return null;
        }
    }

    public static String getConfig(String key, String def) {
        String value = getConfig(key);
        return value == null ? def : value;
    }

    /**
     * "1" and "true" are true, any other value false.
     */
    public static boolean getConfig(String key, boolean def) {
        String value = getConfig(key);
        return value == null ? def : "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int getConfig(String key, int def) {
        try {
            return Integer.parseInt(getConfig(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getConfig(String key, long def) {
        try {
            return Long.parseLong(getConfig(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean isDebug() {
        return getConfig("MSDK_DEBUG", false);
    }

    /**
     * A channel's debug switch, the setting "<CHANNEL>_DEBUG" (for example TDM_DEBUG).
     */
    public static boolean getDebugConfig(String channel, boolean def) {
        return getConfig(channel.toUpperCase(Locale.ROOT) + "_DEBUG", def);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * -1 when the key is absent or not a number.
     */
    public static int getJsonInt(String json, String key) {
        return getJsonInt(json, key, -1);
    }

    public static String getJsonString(String json, String key) {
        return getJsonString(json, key, null);
    }

    public static boolean getJsonBoolean(String json, String key) {
        return getJsonBoolean(json, key, false);
    }

    public static String getRetMsg(int retCode) {
        return MSDKErrorCode.get(retCode);
    }

    public static String createSequenceId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Hands a plugin result to the native core, which passes it to the game's observer registered
     * for observerID; the result goes as JSON, null when ret is null.
     */
    public static void onPluginRetCallback(int observerID, MSDKRet ret, String seqID) {
        String json = null;
        try {
            json = ret == null ? null : ret.toJSONObject().toString();
        } catch (JSONException e) {
            MSDKLog.e("plugin result to JSON failed : " + e.getMessage());
        }
        pluginRetCallback(observerID, json, seqID);
    }

    /**
     * Loads each path (a file or an http(s) URL) into a bitmap off the UI thread, then calls back
     * on the UI thread: onNotify with the bitmaps keyed by path, or onResult with code 3 when none
     * loaded.
     */
    public static void queryBitmap(final MSDKInnerCallback<HashMap<String, Bitmap>> callback, final String[] paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Bitmap> bitmaps = new HashMap<>();
                for (String path : paths) {
                    Bitmap bitmap = loadBitmap(path);
                    if (bitmap != null) {
                        bitmaps.put(path, bitmap);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmaps.isEmpty()) {
                            callback.onResult(new MSDKRet(0, 3, -1, "failed to load bitmap"));
                        } else {
                            callback.onNotify(bitmaps);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap loadBitmap(String path) {
        if (isEmpty(path)) {
            return null;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            MSDKLog.e("load bitmap " + path + " failed : " + e.getMessage());
            return null;
        }
    }

    private static native void pluginRetCallback(int observerID, String retJson, String seqID);

    public static native void reportLog(String type, String seqID, String extraJson);

    public static native void reportPlugin(String pluginVersion, String channel, String sdkVersion, String seqID, String extra);

    /**
     * The data decrypted with the key (null for the SDK's own), or null when it cannot be
     * decrypted.
     */
    public static native byte[] getDecryptData(String key, byte[] data);
}
