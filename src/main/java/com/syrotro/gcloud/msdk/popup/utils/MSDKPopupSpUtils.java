/*
 * Stores, reads and prunes string entries in named SharedPreferences files, one file per value of
 * spModuleName. Every method first checks the context, the file name and the key or key set, and
 * on bad input logs an error and returns a failure value instead of touching storage. Writes go
 * through commit(), so they finish on disk before the call returns and report whether that worked.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class MSDKPopupSpUtils {

    /**
     * Preference file name for shared popup data, passed as spModuleName.
     */
    public final static String POPUP_COMMON = "MSDKPopupCommon";

    /**
     * A second, separate preference file name, passed as spModuleName the same way.
     */
    public final static String POPUP_FREQUENCY_ONCE = "MSDKPopupFrequencyOnce";

    /**
     * 存放字符串数据
     *
     * @param spModuleName 根据不同业务创建不同spModuleName
     */

    public static boolean putString(Context context, String spModuleName, String key, String value) {
        if (context == null) {
            MSDKPopupLog.e("MSDKPopupSpUtils::putString, context is null");
            return false;
        }
        if (TextUtils.isEmpty(spModuleName)) {
            MSDKPopupLog.e("MSDKPopupSpUtils::putString, spModuleName is empty");
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            MSDKPopupLog.e("MSDKPopupSpUtils::putString, key is empty");
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(spModuleName, Context.MODE_PRIVATE);
        return sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * 获取字符串数据
     */

    public static String getString(Context context, String spModuleName, String key, String defaultValue) {
        if (context == null) {
            MSDKPopupLog.e("MSDKPopupSpUtils::getString, context is null");
            return null;
        }
        if (TextUtils.isEmpty(spModuleName)) {
            MSDKPopupLog.e("MSDKPopupSpUtils::getString, spModuleName is empty");
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            MSDKPopupLog.e("MSDKPopupSpUtils::getString, key is empty");
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spModuleName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 是否存在
     */

    public static boolean contains(Context context, String spModuleName, String key) {
        if (context == null) {
            MSDKPopupLog.e("MSDKPopupSpUtils::contains, context is null");
            return false;
        }
        if (TextUtils.isEmpty(spModuleName)) {
            MSDKPopupLog.e("MSDKPopupSpUtils::contains, spModuleName is empty");
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            MSDKPopupLog.e("MSDKPopupSpUtils::contains, key is empty");
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(spModuleName, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }


    /**
     * 删除SharedPreferences中非keys中的所有项
     */
    public static boolean deleteAllItemsWithout(
            Context context, String spModuleName, HashSet<String> keys) {
        if (context == null) {
            MSDKPopupLog.e("MSDKPopupSpUtils::deleteWithout, context is null");
            return false;
        }
        if (TextUtils.isEmpty(spModuleName)) {
            MSDKPopupLog.e("MSDKPopupSpUtils::deleteWithout, spModuleName is empty");
            return false;
        }

        if (keys == null) {
            MSDKPopupLog.e("MSDKPopupSpUtils::deleteWithout, keys is null");
            return false;
        }
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(spModuleName, Context.MODE_PRIVATE);
        Map<String, ?> maps = sharedPreferences.getAll();
        // Keys are gathered first and removed afterwards through one editor, so the map from
        // getAll() is not changed while it is being iterated.
        ArrayList<String> invalidKeys = new ArrayList<>();
        for (Map.Entry<String, ?> entry : maps.entrySet()) {
            String key = entry.getKey();
            if (keys.contains(key)) {
                continue;
            } else {
                invalidKeys.add(key);
            }
        }
        // When nothing needs removing, no editor is opened and true is returned without a disk
        // write.
        if (invalidKeys.size() > 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (String key : invalidKeys) {
                editor.remove(key);
            }
            return editor.commit();
        } else {
            return true;
        }
    }
}
