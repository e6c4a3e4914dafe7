/*
 * Holds a parsed list of popup configs plus two indexes over them: one maps a scene string to its
 * config, and one maps a scene-type id to the configs of that type, sorted by their natural
 * ordering. A set is built from a JSON object with a "popups" array, from a bare array, or from a
 * JSON string. Parse failures are logged and leave the set not inited, which makes the lookups
 * return null and checkLegality report failure. toJsonString writes the object form back out, and
 * clone deep-copies the configs and rebuilds both indexes. The manager edits the package-private
 * list and maps directly when merging, keeping all three in step.
 */
package com.syrotro.gcloud.msdk.popup.config;

import android.content.Context;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.base.MSDKCloneable;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPopupConfigSet implements MSDKCloneable<MSDKPopupConfigSet> {
    /**
     * Key used both when parsing the object form and when writing it in toJsonString.
     */
    private static final String POPUPS = "popups";
    public ArrayList<MSDKPopupConfig> popupConfigs;
    /**
     * Null when the JSON object lacks a "popups" array, because the maps are only created in the
     * array parser; the isInited guards keep the lookups from reaching it.
     */
    HashMap<Integer, ArrayList<MSDKPopupConfig>> sceneTypeConfigMap;
    /**
     * With duplicate scenes, the later entry wins here while both remain in the list and in the
     * type lists.
     */
    HashMap<String, MSDKPopupConfig> sceneConfigMap;
    private boolean isInited = false;

    /**
     * Used only by clone; the maps are created here because no parse runs to create them.
     */
    private MSDKPopupConfigSet() {
        this.popupConfigs = new ArrayList<MSDKPopupConfig>();
        this.sceneTypeConfigMap = new HashMap<Integer, ArrayList<MSDKPopupConfig>>();
        this.sceneConfigMap = new HashMap<String, MSDKPopupConfig>();
    }

    public MSDKPopupConfigSet(JSONObject jsonObject) {
        this.popupConfigs = new ArrayList<MSDKPopupConfig>();
        initWithJson(jsonObject);
    }

    public MSDKPopupConfigSet(JSONArray jsonArray) {
        this.popupConfigs = new ArrayList<MSDKPopupConfig>();
        initWithJson(jsonArray);
    }

    /**
     * Catches any Exception, including a null or malformed string, and leaves the set not inited.
     */
    public MSDKPopupConfigSet(String json) {
        this.popupConfigs = new ArrayList<MSDKPopupConfig>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            initWithJson(jsonObject);
        } catch (Exception e) {
            MSDKPopupLog.e("MSDKPopupConfigSet.Constructor err: " + e.toString());
        }
    }

    /**
     * A single config whose toJSONObject returns null makes the whole result "", which the manager
     * treats as nothing to write; an empty list gives an object with an empty "popups" array.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (MSDKPopupConfig config : this.popupConfigs) {
                JSONObject configJsonObj = config.toJSONObject();
                if (configJsonObj == null) {
                    return "";
                }
                jsonArray.put(configJsonObj);
            }
            jsonObject.put(POPUPS, jsonArray);
        } catch (JSONException e) {
            MSDKPopupLog.e("MSDKPopupConfigSet.toJsonString err: " + e.toString());
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public MSDKPopupConfigSet clone() {
        MSDKPopupConfigSet configSet = new MSDKPopupConfigSet();
        //深度拷贝
        for (MSDKPopupConfig config : this.popupConfigs) {
            MSDKPopupConfig tmpConfig = config.clone();
            configSet.popupConfigs.add(tmpConfig);
            configSet.sceneConfigMap.put(tmpConfig.scene, tmpConfig);
            ArrayList<MSDKPopupConfig> typeConfigs = configSet.sceneTypeConfigMap.get(tmpConfig.sceneType.id);
            if (typeConfigs == null) {
                typeConfigs = new ArrayList<MSDKPopupConfig>();
                configSet.sceneTypeConfigMap.put(tmpConfig.sceneType.id, typeConfigs);
            }
            typeConfigs.add(tmpConfig);
        }
        //根据优先级排序同类型场景下配置
        for (Map.Entry<Integer, ArrayList<MSDKPopupConfig>> entry : configSet.sceneTypeConfigMap.entrySet()) {
            ArrayList<MSDKPopupConfig> typeConfigs = entry.getValue();
            // The type lists are re-sorted, so a clone can order them differently from a set that
            // the manager appended to without sorting.
            Collections.sort(typeConfigs);
            entry.setValue(typeConfigs);
        }

        configSet.isInited = this.isInited;

        return configSet;
    }

    public boolean isInited() {
        return this.isInited;
    }

    /**
     * Results: a set that is not inited calls onFail(null); an empty list calls onSucc; otherwise
     * every config is checked, with no early exit, and the failures go to onFail. A null callback
     * still runs the checks for their side effects.
     */
    public void checkLegality(Context context, ICheckPopupConfigCallback checkPopupConfig) {
        if (!this.isInited) {
            if (checkPopupConfig != null) {
                checkPopupConfig.onFail(null);
            }
            return;
        }

        if (this.popupConfigs == null || this.popupConfigs.size() <= 0) {
            if (checkPopupConfig != null) {
                checkPopupConfig.onSucc();
            }
            return;
        }

        ArrayList<MSDKPopupConfig> invalidConfigs = new ArrayList<MSDKPopupConfig>();
        for (MSDKPopupConfig config : popupConfigs) {
            boolean res = config.checkLegality(context);
            if (!res) {
                invalidConfigs.add(config);
            }
        }

        if (invalidConfigs.size() == 0) {
            if (checkPopupConfig != null) {
                checkPopupConfig.onSucc();
            }
        } else {
            if (checkPopupConfig != null) {
                checkPopupConfig.onFail(invalidConfigs);
            }
        }
    }

    /**
     * 通过场景类型检索
     */
    public ArrayList<MSDKPopupConfig> getPopupsBySceneType(MSDKPopupConfig.SceneType sceneType) {
        // Returns the live internal list rather than a copy; null or ERROR scene types, or an
        // uninitialized or empty index, give null.
        if (!this.isInited) {
            return null;
        }

        if (this.sceneTypeConfigMap == null || this.sceneTypeConfigMap.size() <= 0) {
            return null;
        }

        if (sceneType == null || sceneType == MSDKPopupConfig.SceneType.ERROR) {
            return null;
        }

        return this.sceneTypeConfigMap.get(sceneType.id);
    }

    /**
     * 通过场景标识检索
     *
     * @return default => null
     * exist => PopupConfig
     */
    public MSDKPopupConfig getPopupByScene(String scene) {
        if (!this.isInited) {
            return null;
        }

        if (this.sceneConfigMap == null || this.sceneConfigMap.size() <= 0) {
            return null;
        }

        if (TextUtils.isEmpty(scene)) {
            return null;
        }

        return this.sceneConfigMap.get(scene);
    }

    private void initWithJson(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(POPUPS);
            initWithJson(jsonArray);
        } catch (JSONException e) {
            MSDKPopupLog.e("MSDKPopupConfigSet.initWithJson err: " + e.toString());
        }
    }

    private void initWithJson(JSONArray jsonArray) {
        try {
            // popupConfigs comes from the constructor, while both maps are recreated here; entries
            // that are not JSON objects, and those for which parse returns null, are skipped.
            int N = jsonArray.length();
            this.sceneTypeConfigMap = new HashMap<Integer, ArrayList<MSDKPopupConfig>>();
            this.sceneConfigMap = new HashMap<String, MSDKPopupConfig>();
            for (int i = 0; i < N; i++) {
                Object obj = jsonArray.opt(i);
                if (obj != null && obj instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) obj;
                    MSDKPopupConfig config = MSDKPopupConfig.parse(jsonObj);
                    if (config != null) {
                        this.popupConfigs.add(config);
                        //场景类型检索
                        ArrayList<MSDKPopupConfig> typeConfigs = this.sceneTypeConfigMap.get(config.sceneType.id);
                        if (typeConfigs == null) {
                            typeConfigs = new ArrayList<MSDKPopupConfig>();
                            this.sceneTypeConfigMap.put(config.sceneType.id, typeConfigs);
                        }
                        typeConfigs.add(config);
                        //场景标识检索
                        this.sceneConfigMap.put(config.scene, config);
                    }
                }
            }
            //根据优先级排序同类型场景下配置
            for (Map.Entry<Integer, ArrayList<MSDKPopupConfig>> entry : this.sceneTypeConfigMap.entrySet()) {
                ArrayList<MSDKPopupConfig> typeConfigs = entry.getValue();
                Collections.sort(typeConfigs);
                entry.setValue(typeConfigs);
            }

            // Reached only after every entry is indexed and sorted; an IllegalArgumentException
            // from parsing or sorting leaves the set not inited.
            this.isInited = true;
        } catch (IllegalArgumentException e) {
            MSDKPopupLog.e("MSDKPopupConfigSet.initWithJson err: " + e.toString());
        }
    }
}
