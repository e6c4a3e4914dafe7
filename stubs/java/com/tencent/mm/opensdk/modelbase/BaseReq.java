// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): a request the WeChat app sends us.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String openId;
}
