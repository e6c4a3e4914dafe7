package com.syrotro.gcloud.msdk.api.login;

import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

/**
 * Login request handed to a login plugin.
 */
public class MSDKLoginParams extends MSDKBaseParams {
    /**
     * Comma-separated permissions to ask the channel for.
     */
    @JsonProp("permissions")
    public String permissions;
}
