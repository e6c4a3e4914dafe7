// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): how a QR-code authorisation ended.
package com.tencent.mm.opensdk.diffdev;

public enum OAuthErrCode {
    WechatAuth_Err_OK,
    WechatAuth_Err_Cancel
}
