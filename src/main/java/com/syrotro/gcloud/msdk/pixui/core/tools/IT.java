/*
 * Static helpers for the SDK: reading a channel ID from the running APK, reading one typed value
 * from JSON text, looking up resource IDs, saving a Bitmap as JPEG into app storage, and reading
 * the package name. The methods are independent, except that saveBitmapToLocal asks getStoragePath
 * for its folder and the JSON getters share isEmpty for the input check. Most failures are logged
 * through MSDKLog and replaced by a fallback value instead of being thrown.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.apkchannel.v1.ApkExternalInfoTool;
import com.syrotro.gcloud.msdk.pixui.core.tools.apkchannel.v2.ApkChannelTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IT {

    /**
     * Reads the channel ID from this app's own APK at getPackageCodePath(), so
     * MSDKPlatform.getActivity() must return an Activity. If either signing flag is set,
     * ApkChannelTool.readChannel does the read, and v3 is tested first only to pick the log line.
     * With neither flag, ApkExternalInfoTool reads it from the File. An IOException is logged and
     * leaves the result null.
     */
    public static String getConfigChannelID(String seqID,boolean v3SigningEnable, boolean v2SigningEnable) {
        String channelID = null;
        Activity activity =MSDKPlatform.getActivity();
        String apkSelfFilePath = activity.getPackageCodePath();
        try {
            String apkComment;
            if(v3SigningEnable){
                MSDKLog.d(seqID,"V3 Signing Enabled : true");
                apkComment = ApkChannelTool.readChannel(apkSelfFilePath);
            }else if(v2SigningEnable){
                MSDKLog.d(seqID,"V2 Signing Enabled : true");
                apkComment = ApkChannelTool.readChannel(apkSelfFilePath);
            }else{
                MSDKLog.d(seqID,"V3 and V2 Signing Enabled : false");
                File apkFile = new File(apkSelfFilePath);
                apkComment = ApkExternalInfoTool.readChannelId(apkFile);
            }
            MSDKLog.d(seqID,"APK comment : " + apkComment);
            channelID = apkComment;
        } catch (IOException ex) {
            MSDKLog.e(seqID,"getConfigChannelID with error : " + ex.getMessage());
            MSDKLog.d(seqID,"Read apk file for channelId Error");
        }


        // Null, "" or a failed read all end in "00000000", so the result is never empty; a read of
        // "1001" is returned as "1001".
        if (!TextUtils.isEmpty(channelID)) {
            return channelID;
        }
        MSDKLog.d(seqID,"nothing read from apk, so return 00000000");
        return "00000000";
    }

    /**
     * Lets MetaDataUtils' static members be reached as IT.Meta; it declares nothing of its own.
     */
    public static class Meta extends MetaDataUtils {
    }


    /**
     * True only for null or length 0, so a whitespace-only string such as " " counts as non-empty.
     */
    public static boolean isEmpty(String strObj) {
        if (strObj == null || strObj.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNonEmpty(String strObj) {
        if (strObj != null && strObj.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the whole text on every call. defaultValue comes back for null or empty text,
     * unparseable JSON, a missing key, or a value the getter can't convert; parse errors are
     * logged at debug level.
     */
    public static String getJsonString(String json, String key, String defaultValue) {

        if (isEmpty(json))
            return defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key) == false)
                return defaultValue;
            return jsonObject.getString(key);

        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Same flow with Android's getInt, which also converts numbers and numeric strings, so
     * {"n":"7"} and {"n":7.9} both give 7 while {"n":"x"} gives defaultValue.
     */
    public static int getJsonInt(String json, String key, int defaultValue) {

        if (isEmpty(json))
            return defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key) == false)
                return defaultValue;
            return jsonObject.getInt(key);

        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
            return defaultValue;
        }
    }

    public static long getJsonLong(String json, String key, long defaultValue) {

        if (isEmpty(json))
            return defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key) == false)
                return defaultValue;
            return jsonObject.getLong(key);

        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
            return defaultValue;
        }
    }

    /**
     * getBoolean takes true/false or the strings "true"/"false" in any case, so {"b":1} gives
     * defaultValue.
     */
    public static boolean getJsonBoolean(String json, String key, boolean defaultValue) {

        if (isEmpty(json))
            return defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key) == false)
                return defaultValue;
            return jsonObject.getBoolean(key);

        } catch (JSONException e) {
            MSDKLog.d("", e.getMessage());
            return defaultValue;
        }
    }


    /**
     * getIdentifier returns 0 when nothing matches. The code then prints a stack trace to show the
     * caller, throws nothing and returns 0, so callers must check for 0 themselves.
     */
    public static int loadIdByResource(Resources resources, String name, String type, String pkg) {
        int resId = resources.getIdentifier(name, type, pkg);
        if (resId == 0) {
            new Exception(String.format("Resources %s [type = %s, pkg = %s] is not found", name, type, pkg)).printStackTrace();
        }

        return resId;
    }


    /**
     * Writes bt to <storage dir>/<prefix><currentTimeMillis>.jpeg, with quality clamped to 1..100
     * (0 becomes 1, 150 becomes 100). After a successful compress, bt is recycled, so the caller
     * must not use it again. Stream errors are only logged, and the File is returned either way.
     */
    public static File saveBitmapToLocal(Context context, Bitmap bt, String dirName, String prefix, int quality) {

        File path = getStoragePath(context, dirName);

        File file = new File(path, prefix + System.currentTimeMillis() + ".jpeg");

        FileOutputStream fos;

        try {
            fos = new FileOutputStream(file);
            if (quality < 1) {
                quality = 1;
            }
            if (quality > 100) {
                quality = 100;
            }
            bt.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            bt.recycle();
            fos.close();
        } catch (FileNotFoundException e) {
            MSDKLog.e("", "saveBitmapTo " + dirName + " : " + e.getMessage());
        } catch (IOException e) {
            MSDKLog.e("", "saveBitmapTo " + dirName + " : " + e.getMessage());
        }
        return file;
    }

    /**
     * Uses the external app files dir when external storage is mounted or is not removable.
     * Otherwise it creates <filesDir>/dirName with a single mkdir, so dirName must be one level
     * deep there. A failed mkdir is logged and the path is still returned.
     */
    public static File getStoragePath(Context context, String dirName) {
        File path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalFilesDir(dirName);
        } else {
            path = new File(context.getFilesDir(), dirName);
            if (!path.exists()) {
                boolean mkdir = path.mkdir();
                if (!mkdir) {
                    MSDKLog.d("", "make dir " + dirName + " failed.");
                }
            }

        }
        return path;
    }

    /**
     * Returns the package name, not the display label, or "" when context is null or the lookup
     * throws.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                appName = pi.packageName;
            }
        } catch (Exception e) {
            MSDKLog.e("", e.getMessage());
        }
        return appName;
    }
}
