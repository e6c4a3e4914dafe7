// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): a response the WeChat app sends us.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public String openId;

    /** The command this response answers; the same number the Intent carries. */
    public abstract int getType();

    /** Reads the fields the WeChat app put into the Intent's extras. */
    public void fromBundle(Bundle bundle) {
        openId = bundle.getString("_wxapi_baseresp_openid");
    }
}
