/*
 * Reads SDK switches from the MSDKConfig.ini asset of the current Activity. Each public getter
 * calls getValue, which opens the asset, runs parseLine for one key and closes the streams, so
 * every call rereads the file. The boolean switches are true only for the value "1". getGameID
 * parses its value as an int and defaults to 12.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.app.Activity;
import android.content.res.AssetManager;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class MSDKPIXINI {
    private static final String INI_FILE = "MSDKConfig.ini";

    private static final String INI_KEY_MSDK_GCLOUD_LOG_ENABLE = "MSDK_GCLOUD_LOG_ENABLE";
    private static final String INI_VAL_ENABLE  = "1";
    private static final String INI_VAL_DISABLE = "0";

    private static final String INI_KEY_MSDK_DEBUG = "MSDK_DEBUG";

    private static final String INI_KEY_MSDK_GAME_ID = "MSDK_GAME_ID";
    private static final String INI_VAL_MSDK_GAME_ID_DEFAULT = "12";

    private static final String INI_KEY_MSDK_DISABLE_LOG = "MSDK_DISABLE_LOG";

    public static boolean isUseXLog() {
        String enable = getValue(INI_KEY_MSDK_GCLOUD_LOG_ENABLE, INI_VAL_DISABLE);
        return INI_VAL_ENABLE.equalsIgnoreCase(enable);
    }

    public static boolean isDebug() {
        String enable = getValue(INI_KEY_MSDK_DEBUG, INI_VAL_DISABLE);
        return INI_VAL_ENABLE.equalsIgnoreCase(enable);
    }

    public static boolean isClose() {
        String enable = getValue(INI_KEY_MSDK_DISABLE_LOG, INI_VAL_DISABLE);
        return INI_VAL_ENABLE.equalsIgnoreCase(enable);
    }

    /**
     * A non-numeric value such as "abc" makes parseInt throw NumberFormatException, and it is not
     * caught here.
     */
    public static int getGameID() {
        String gameID = getValue(INI_KEY_MSDK_GAME_ID, INI_VAL_MSDK_GAME_ID_DEFAULT);
        return Integer.parseInt(gameID);
    }

    /**
     * Returns defaultVal when there is no current Activity, the asset can't be opened or read
     * (this is logged), the key is absent, or its value is empty.
     */
    private static String getValue(String key, String defaultVal) {
        Activity activity = MSDKPlatform.getActivityCur();
        if (activity == null) {
            return defaultVal;
        }

        String value = "";

        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            AssetManager assets = activity.getAssets();

            inputStream = assets.open(INI_FILE);

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            // parse
            value = parseLine(bufferedReader, key);

        } catch (Exception e) {
            MSDKLog.e("", "read INI file error : " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }catch (Exception e) {
                    MSDKLog.e("", "read INI file error : " + e.getMessage());
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                }catch (Exception e) {
                    MSDKLog.e("", "read INI file error : " + e.getMessage());
                }
            }
        }

        return (value.length() == 0 ? defaultVal : value);
    }
    // 解析一行
    // Also reads the api edition's settings (tools.IT.getConfig), so both editions parse one format.
    public static String parseLine(BufferedReader reader, String key) throws IOException {
        String line;
        String value = "";
        while ((line = reader.readLine()) != null) {
            // 注釋
            int idx = line.indexOf('#');
            if (idx >= 0) {
                line = line.substring(0, idx);
            }
            // Trim
            line = line.trim();
            if (!line.matches(".*=.*")) {
                continue;
            }
            // key value
            idx = line.indexOf('=');
            if (!Objects.equals(key, line.substring(0, idx).trim())) {
                continue;
            }
            // val
            value = line.substring(idx + 1).trim();
            break;
        }
        return value;
    }
}
