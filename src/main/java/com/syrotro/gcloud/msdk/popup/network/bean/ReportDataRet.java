/*
 * Holds the report reply: a status code and a message. parse fills both from the response body,
 * and stringify writes them back as JSON.
 */
package com.syrotro.gcloud.msdk.popup.network.bean;

import com.syrotro.gcloud.msdk.popup.utils.JsonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataRet implements IJsonHandler{
    public int code;
    public String message;

    /**
     * A missing code gives 0 and a missing message gives "". If the body is not valid JSON,
     * nothing is assigned and message stays null.
     */
    @Override
    public void parse(String json) {
        try {
            JSONObject responseObj = new JSONObject(json);

            code = JsonUtils.getInt(responseObj, Key.CODE, 0);
            message = JsonUtils.getString(responseObj, Key.MESSAGE, "");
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

            return jsonObject.toString();
        } catch (JSONException e) {
            // Returns an empty object instead of throwing, so callers always receive valid JSON.
            return "{}";
        }
    }

    private interface Key {
        String CODE = "code";
        String MESSAGE = "message";
    }
}
