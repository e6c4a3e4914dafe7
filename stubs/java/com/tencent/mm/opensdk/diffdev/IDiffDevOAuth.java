// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): login by a QR code scanned on a phone.
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
            OAuthListener listener);

    void stopAuth();

    void removeAllListeners();

    void detach();
}
