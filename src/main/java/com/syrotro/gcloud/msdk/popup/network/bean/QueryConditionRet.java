/*
 * Holds the condition-query reply: a status code, a needPopup flag, a message and extra text.
 * parse reads these fields from the response, and stringify writes them back as JSON.
 */
package com.syrotro.gcloud.msdk.popup.network.bean;

import com.syrotro.gcloud.msdk.popup.utils.JsonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryConditionRet implements IJsonHandler{
    public int code;
    public int needPopup;
    /**
     * Start as "" so message and extra are non-null even when parse fails or is never called.
     */
    public String message = "";
    public String extra = "";

    /**
     * Missing keys give 0 or "", so needPopup reads as 0 when the server omits it. If the body is
     * not valid JSON, only a log line is written and the fields keep their current values.
     */
    @Override
    public void parse(String json) {
        try {
            JSONObject responseObj = new JSONObject(json);

            code = JsonUtils.getInt(responseObj, Key.CODE, 0);
            needPopup = JsonUtils.getInt(responseObj, Key.NEED_POPUP, 0);
            message = JsonUtils.getString(responseObj, Key.MESSAGE, "");
            extra = JsonUtils.getString(responseObj, Key.EXTRA, "");
        } catch (JSONException e) {
            MSDKPopupLog.e(e.toString());
        }
    }

    @Override
    public String stringify() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Key.CODE, code);
            jsonObject.put(Key.NEED_POPUP, needPopup);
            jsonObject.put(Key.MESSAGE, message);
            jsonObject.put(Key.EXTRA, extra);

            return jsonObject.toString();
        } catch (JSONException e) {
            // Falls back to an empty object so the result is still valid JSON.
            return "{}";
        }
    }

    private interface Key {
        String CODE = "code";
        String NEED_POPUP = "need_popup";
        String MESSAGE = "message";
        String EXTRA = "extra";
    }
}
