package com.syrotro.gcloud.msdk.api.account;

/**
 * Base of MSDKPlatform.Account; its calls are the native core's. Results come back as
 * MSDKAccountRet. areaCode and extraJson carry the account's extra fields (MSDKLoginUIConst keys).
 */
public class MSDKAccount {
    public static native void requestVerifyCode(String channel, String account, int codeType, int accountType,
                                                String langType, String areaCode, String extraJson);

    public static native void getReceiveEmail(String channel, String account, int accountType, String langType,
                                              String areaCode, String extraJson);
}
