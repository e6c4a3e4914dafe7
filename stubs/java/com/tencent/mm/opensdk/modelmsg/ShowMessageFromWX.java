// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): WeChat asks the app to show a message.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    public static final int TYPE = 4;

    public static class Req extends BaseReq {
    }
}
