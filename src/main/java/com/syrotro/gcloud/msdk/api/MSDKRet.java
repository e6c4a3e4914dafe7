/*
 * Holds a result as public fields, each bound by @JsonProp to the JSON key of the same name. The
 * JSON constructors leave parsing to JsonSerializable; the others set only the fields they take,
 * and the rest keep 0 or null.
 */
package com.syrotro.gcloud.msdk.api;

import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every result: which call it answers, its code and message, the third-party code and
 * message, and extra JSON. toString gives the JSON form.
 */
public class MSDKRet extends JsonSerializable {
    @JsonProp("methodNameID")
    public int methodNameID;

    @JsonProp("retCode")
    public int retCode;

    @JsonProp("retMsg")
    public String retMsg;

    @JsonProp("thirdCode")
    public int thirdCode;

    @JsonProp("thirdMsg")
    public String thirdMsg;

    @JsonProp("extraJson")
    public String extraJson;

    /**
     * retCode stays 0, which MSDKErrorCode.get reads as "success".
     */
    public MSDKRet() {
    }

    public MSDKRet(int retCode) {
        this.retCode = retCode;
    }

    public MSDKRet(int methodNameID, int retCode) {
        this.methodNameID = methodNameID;
        this.retCode = retCode;
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode) {
        this(methodNameID, retCode);
        this.thirdCode = thirdCode;
    }

    /**
     * Sets no methodNameID, so it stays 0; its String third argument is what tells it apart from
     * the (methodNameID, retCode, thirdCode) overload.
     */
    public MSDKRet(int retCode, int thirdCode, String thirdMsg) {
        this.retCode = retCode;
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        this(retCode, thirdCode, thirdMsg);
        this.methodNameID = methodNameID;
    }

    /**
     * Chains through the four-argument constructor, which chains through the three-argument one,
     * so only retMsg is set here.
     */
    public MSDKRet(int methodNameID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        this(methodNameID, retCode, thirdCode, thirdMsg);
        this.retMsg = retMsg;
    }

    public MSDKRet(JSONObject json) throws JSONException {
        super(json);
    }

    public MSDKRet(String json) throws JSONException {
        super(json);
    }
}
