/*
 * Merges the top-level keys of a JSON object into a URI's query string, and a JSON key overrides
 * an existing parameter with the same name. On empty input, a JSON object with no keys, or
 * unparsable JSON, the original string is returned unchanged.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UriUtils {
    public static String appendParamsByJson(String uriStr, String json) {
        if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(json)) {
            return uriStr;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray keys = jsonObject.names();
            if (keys == null) {
                return uriStr;
            }
            int len = keys.length();
            Uri uri = Uri.parse(uriStr);
            Set<String> names = uri.getQueryParameterNames();
            HashMap<String, String> queryMap = new HashMap<>();
            for (String name : names) {
                // getQueryParameter returns only the first value, so a name repeated in the query
                // keeps only one value.
                queryMap.put(name, uri.getQueryParameter(name));
            }

            for (int i = 0; i < len; i++) {
                String key = keys.getString(i);
                // getString turns non-string JSON values such as numbers into their text form.
                String value = jsonObject.getString(key);
                queryMap.put(key, value);
            }
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.build().toString();
        } catch (JSONException e) {
            MSDKPopupLog.e(e.toString());
        }
        return uriStr;
    }
}
