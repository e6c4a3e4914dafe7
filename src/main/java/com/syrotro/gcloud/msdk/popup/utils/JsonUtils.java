package com.syrotro.gcloud.msdk.popup.utils;

import org.json.JSONObject;

/**
 * Reads a value or gives the default when the key is missing; never throws. getString gives a
 * non-string value (an array, say) as its JSON text.
 */
public class JsonUtils {
    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        return jsonObject.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        return jsonObject.optLong(key, defaultValue);
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        return jsonObject.has(key) ? jsonObject.optString(key, defaultValue) : defaultValue;
    }
}
