package com.syrotro.gcloud.msdk.api.account;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;

/**
 * Account result; the reply to getReceiveEmail (methodNameID 1317) says in isReceiveEmail whether
 * the account already gets the account emails (1) or not (0).
 */
public class MSDKAccountRet extends MSDKRet {
    @JsonProp("isReceiveEmail")
    public int isReceiveEmail;

    public MSDKAccountRet() {
    }

    public MSDKAccountRet(String json) throws JSONException {
        super(json);
    }
}
