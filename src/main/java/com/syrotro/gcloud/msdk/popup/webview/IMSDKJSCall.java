package com.syrotro.gcloud.msdk.popup.webview;

import com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback;

/**
 * Receives a web popup's result, from its page's script or its close and back icons.
 */
public interface IMSDKJSCall {
    void onJSCall(IMSDKPopupWindowCallback.Action action, String message);
}
