/*
 * Result type for tool calls. It adds a link, serialized under "link", to the fields of MSDKRet.
 * The int constructor sets only retCode, and the JSON constructors leave parsing to MSDKRet.
 */
package com.syrotro.gcloud.msdk.api.tools;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKToolsRet extends MSDKRet {
    //tools ret
    @JsonProp("link")
    public String link;

    public MSDKToolsRet() {
    }

    public MSDKToolsRet(int retCode) {
        this.retCode = retCode;
    }

    public MSDKToolsRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKToolsRet(String json) throws JSONException {
        super(json);
    }

    @Override
    public String toString() {
        return "MSDKToolsRet{" +
                "link=" + link +
                '}';
    }
}
