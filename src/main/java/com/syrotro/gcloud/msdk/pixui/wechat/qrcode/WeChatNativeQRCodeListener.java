package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

/**
 * Receives the end of a QR-code login as JSON: the channel and the auth code on success, the error
 * code and message on failure.
 */
public interface WeChatNativeQRCodeListener {
    void notifyLoginSuccess(String json);

    void notifyLoginFail(String json);
}
