// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): a request the WeChat app sends us.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String openId;

    /** Reads the fields the WeChat app put into the Intent's extras. */
    public void fromBundle(Bundle bundle) {
        openId = bundle.getString("_wxapi_basereq_openid");
    }
}
