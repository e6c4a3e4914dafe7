/*
 * Forwards sensitive-info settings to the JS side as "msdkpix-sensitive" messages carrying a
 * numeric method ID and a JSON string. While MSDKPIXInit does not report the library loaded, each
 * setter queues its message in a static list. The high-priority load listener registered in the
 * static block replays that list in insertion order. The three setters and the replay all hold the
 * same lock while they check the load state, send or touch the list.
 */
package com.syrotro.gcloud.msdk.pixui.core.sensitive;

import com.syrotro.gcloud.msdk.pixui.core.tools.JSMessageDefine;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKSensitive {
    private static final String KEY_METHODID = "methodID";
    private static final String KEY_MESSAGE = "message";

    /**
     * One deferred message: which sensitive method it targets and its already-serialized JSON
     * payload.
     */
    private static class Cache {
        JSMessageDefine.SensitiveMethod methodID;
        String value;

        public Cache(JSMessageDefine.SensitiveMethod methodID, String value) {
            this.methodID = methodID;
            this.value = value;
        }
    }
    private static ArrayList<Cache> caches = new ArrayList<Cache>();
    private static Object lock = new Object();

    static {
        MSDKPIXInit.registerHighPriorityLibLoadListener(new MSDKPIXInit.LibLoadListener() {
            @Override
            public void onLibLoaded() {
                // Holding the lock keeps a setter from adding to the list while this loop walks
                // it.
                synchronized (lock) {
                    for (Cache cache : caches) {
                        sendMsgToJs(cache.methodID.getValue(), cache.value);
                    }
                }
            }
        });
    }

    /**
     * Builds the two-entry payload. The method ID goes in as a decimal string, and the JSON is
     * passed as a plain string value.
     */
    private static void sendMsgToJs(int methodID, String json) {
        HashMap<String, String> params = new HashMap<>();

        params.put(KEY_METHODID, String.valueOf(methodID));
        params.put(KEY_MESSAGE, json);
        MSDKPIXMessageUtils.sendMsgToJs("", "msdkpix-sensitive", params);
    }

    public static void setCouldCollectSensitiveInfo(boolean couldCollect) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("couldCollect", couldCollect);
        } catch (JSONException e) {
            MSDKLog.e("", "setCouldCollectSensitiveInfo with error: " + e.getMessage());
        }
        synchronized (lock) {
            if (MSDKPIXInit.isLoadLibDone()) {
                sendMsgToJs(JSMessageDefine.SensitiveMethod.setCouldCollectSensitiveInfo.getValue(), jsonObject.toString());
            } else {
                caches.add(new Cache(JSMessageDefine.SensitiveMethod.setCouldCollectSensitiveInfo, jsonObject.toString()));
            }
        }
    }

    /**
     * jsonInfo is stored as a string value, so it arrives escaped, not merged: {"a":1} becomes
     * {"jsonInfo":"{\"a\":1}"}. A null jsonInfo leaves no key, and "{}" goes out.
     */
    public static void setSensitiveInfo(String jsonInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jsonInfo", jsonInfo);
        } catch (JSONException e) {
            MSDKLog.e("", "setSensitiveInfo with error: " + e.getMessage());
        }
        synchronized (lock) {
            if (MSDKPIXInit.isLoadLibDone()) {
                sendMsgToJs(JSMessageDefine.SensitiveMethod.setSensitiveInfo.getValue(), jsonObject.toString());
            } else {
                caches.add(new Cache(JSMessageDefine.SensitiveMethod.setSensitiveInfo, jsonObject.toString()));
            }
        }
    }

    /**
     * Same pattern as the setters above, under the key "collectSensitiveInfo".
     */
    public static void setCollectSensitiveInfo(String jsonInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("collectSensitiveInfo", jsonInfo);
        } catch (JSONException e) {
            MSDKLog.e("", "setCollectSensitiveInfo with error: " + e.getMessage());
        }
        synchronized (lock) {
            if (MSDKPIXInit.isLoadLibDone()) {
                sendMsgToJs(JSMessageDefine.SensitiveMethod.setCollectSensitiveInfo.getValue(), jsonObject.toString());
            } else {
                caches.add(new Cache(JSMessageDefine.SensitiveMethod.setCollectSensitiveInfo, jsonObject.toString()));
            }
        }
    }
}
