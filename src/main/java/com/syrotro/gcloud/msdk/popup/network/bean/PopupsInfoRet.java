/*
 * Holds the get_info reply: status code, message, server time in seconds and the popups list as
 * raw text. parse fills the fields from the response body, and stringify writes them back out as
 * JSON.
 */
package com.syrotro.gcloud.msdk.popup.network.bean;

import com.syrotro.gcloud.msdk.popup.utils.JsonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupsInfoRet implements IJsonHandler{
    public int code;
    public String message;
    public long serverTime;
    public String popupsStr;

    /**
     * Missing keys fall back to 0, "" and "[]". If the body is not valid JSON, the constructor
     * throws before any assignment, so all fields keep their initial values and message and
     * popupsStr stay null.
     */
    @Override
    public void parse(String json) {
        try {
            JSONObject responseObj = new JSONObject(json);

            code = JsonUtils.getInt(responseObj, Key.CODE, 0);
            message = JsonUtils.getString(responseObj, Key.MESSAGE, "");
            serverTime = JsonUtils.getLong(responseObj, Key.SERVER_TIME, 0);
            popupsStr = JsonUtils.getString(responseObj, Key.POPUPS, "[]");
        } catch (JSONException e) {
            MSDKPopupLog.e(e.toString());
        }
    }

    @Override
    public String stringify() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Key.CODE, code);
            jsonObject.put(Key.MESSAGE, message);
            jsonObject.put(Key.SERVER_TIME, serverTime);
            // popupsStr is put as a String, so stringify writes popups as a quoted string value.
            jsonObject.put(Key.POPUPS, popupsStr);

            return jsonObject.toString();
        } catch (JSONException e) {
            // Falls back to an empty object so callers always get parseable JSON.
            return "{}";
        }
    }

    private interface Key {
        String CODE = "code";
        String MESSAGE = "message";
        String SERVER_TIME = "server_time";
        String POPUPS = "popups";
    }
}
