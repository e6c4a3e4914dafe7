/*
 * A friend result differs from MSDKRet only in type; its one constructor parses JSON through
 * MSDKRet.
 */
package com.syrotro.gcloud.msdk.api.friend;

import com.syrotro.gcloud.msdk.api.MSDKRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a friend call.
 */
public class MSDKFriendRet extends MSDKRet {
    public MSDKFriendRet(JSONObject json) throws JSONException {
        super(json);
    }
}
