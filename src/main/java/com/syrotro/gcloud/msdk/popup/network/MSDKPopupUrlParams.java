package com.syrotro.gcloud.msdk.popup.network;

import org.json.JSONObject;

/**
 * What one signed request is built from.
 */
public class MSDKPopupUrlParams {
    public String gameID;
    public String gameKey;
    public String installID;
    public int os = 1; // the platform code: this module runs on Android only
    public String version;
    public String urlStr;
    public String actionPath;
    public JSONObject postInfo = new JSONObject();
}
