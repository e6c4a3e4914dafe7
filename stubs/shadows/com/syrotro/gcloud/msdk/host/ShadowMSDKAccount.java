package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.account.MSDKAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKAccount: records each call in NativeHost.
 */
@Implements(MSDKAccount.class)
public class ShadowMSDKAccount {
    @Implementation
    protected static void requestVerifyCode(String channel, String account, int codeType, int accountType,
                                            String langType, String areaCode, String extraJson) {
        NativeHost.record("MSDKAccount.requestVerifyCode", channel, account, codeType, accountType, langType, areaCode, extraJson);
    }

    @Implementation
    protected static void getReceiveEmail(String channel, String account, int accountType, String langType,
                                          String areaCode, String extraJson) {
        NativeHost.record("MSDKAccount.getReceiveEmail", channel, account, accountType, langType, areaCode, extraJson);
    }
}
