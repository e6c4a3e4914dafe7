/*
 * Keeps static, process-wide state about sensitive data collection: a global allow flag, the last
 * sensitive-info JSON string, and collection switches for three known keys. The setters for the
 * flag and for the info string store the value first, then forward it to every registered
 * MSDKSensitiveInterface. The switch setter only updates the map. Getters read the stored values
 * back synchronously. An observer registered later is not sent earlier values, so register it
 * before calling the setters if it must see them.
 */
package com.syrotro.gcloud.msdk.api.sensitive;

import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MSDKSensitive {

    private static boolean couldCollectCache = false;
    private static String jsonInfoCache = "";
    private static String MSDK_ANDROID_ID_KEY = "AndroidID";
    private static String MSDK_IMEI_KEY = "Imei";
    private static String MSDK_APN_KEY = "Apn";

    private static ConcurrentHashMap<String, Boolean> collectSensitiveCache = new ConcurrentHashMap<>();

    /**
     * Callers iterate inside synchronized (observerList) because a synchronizedList only locks
     * single calls, not a for-each loop over it.
     */
    private static List<MSDKSensitiveInterface> observerList =
            Collections.synchronizedList(new ArrayList<MSDKSensitiveInterface>());

    /**
     * Only these three keys are read by setCollectSensitiveInfo and reported by
     * getCollectSensitiveInfo; any other key is ignored.
     */
    private static ArrayList<String> paramsList = new ArrayList<>(Arrays.asList(MSDK_ANDROID_ID_KEY, MSDK_IMEI_KEY, MSDK_APN_KEY));

    // 设置是否可以收集敏感信息
    public static void setCouldCollectSensitiveInfo(boolean isAllowed) {
        couldCollectCache = isAllowed;
        synchronized (observerList) {
            for (MSDKSensitiveInterface observer : observerList) {
                observer.setCouldCollectSensitiveInfo(isAllowed);
            }
        }
    }

    // 设置收集敏感信息开关
    public static void setCollectSensitiveInfo(String jsonInfoString) {
        // Input that IT.isEmpty rejects leaves the switches untouched.
        if (!IT.isEmpty(jsonInfoString)) {
            try {
                // Malformed JSON falls through to the outer catch, gets logged and changes
                // nothing.
                JSONObject jsonObject = new JSONObject(jsonInfoString);
                for (int i = 0; i < paramsList.size(); i++) {
                    if (jsonObject.has(paramsList.get(i))) {
                        try {
                            // Example: {"Imei":false,"Apn":"x","Other":true} stores Imei=false,
                            // logs a parse error for Apn, debug-logs AndroidID as missing and
                            // ignores Other. Keys that are absent from the input keep their
                            // earlier value.
                            collectSensitiveCache.put(paramsList.get(i), jsonObject.getBoolean(paramsList.get(i)));
                        } catch (Exception ex) {
                            MSDKLog.e("error when parsing with key: "
                                    + paramsList.get(i) + ", error msg: " + ex.getMessage());
                        }

                    } else {
                        MSDKLog.d("cannot find key in json object for : " + paramsList.get(i));
                    }
                }
            } catch (Exception ex) {
                MSDKLog.e("Set collect sensitive info JSON parse failed:" + ex.getMessage() + " Current setting:" + jsonInfoString);
            }
        }
    }

    // 设置敏感信息
    public static void setSensitiveInfo(String jsonInfo) {
        jsonInfoCache = jsonInfo;
        synchronized (observerList) {
            for (MSDKSensitiveInterface observer : observerList) {
                observer.setSensitiveInfo(jsonInfo);
            }
        }
    }

    // 是否允许收集敏感信息
    public static boolean getCouldCollectSensitiveInfo() {
        return couldCollectCache;
    }

    // 同步获取敏感信息
    public static String getSensitiveInfo() {
        return jsonInfoCache;
    }

    // 获取某个收集敏感信息开关的状态，参数为空则返回所有开关的Json
    public static String getCollectSensitiveInfo(String collectParm) {
        // With no key, returns a JSON object of every switch set so far; after the example above,
        // that is {"Imei":false}.
        if(IT.isEmpty(collectParm)) {
            try {

                JSONObject jsonObject = new JSONObject();
                for (String key : paramsList) {
                    if(collectSensitiveCache.containsKey(key)) {
                        jsonObject.put(key, collectSensitiveCache.get(key));
                    }
                }
                return jsonObject.toString();

            } catch(Exception ex) {
                MSDKLog.e("sync getCollectSensitiveInfo json parsing failed" + ex.getMessage());
                return "{}";
            }
        } else {
            // An unknown or never-set key yields an empty string; otherwise the result is "true"
            // or "false".
            if (!collectSensitiveCache.containsKey(collectParm)) {
                return "";
            } else {
                Boolean result = collectSensitiveCache.get(collectParm);
                return result == null ? "" : result.toString();
            }
        }
    }

    public static void RegistSensitiveObserver(MSDKSensitiveInterface observer) {
        synchronized (observerList) {
            observerList.add(observer);
        }
    }
}
