// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): WeChat launches the app.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class LaunchFromWX {
    public static final int TYPE = 6;

    public static class Req extends BaseReq {
    }
}
