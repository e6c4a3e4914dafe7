package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.webview.MSDKWebView;
import com.syrotro.gcloud.msdk.api.webview.MSDKWebViewObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKWebView: records each call in NativeHost.
 */
@Implements(MSDKWebView.class)
public class ShadowMSDKWebView {
    @Implementation
    protected static void setWebViewObserver(MSDKWebViewObserver observer) {
        NativeHost.record("MSDKWebView.setWebViewObserver", observer);
    }

    @Implementation
    protected static void openUrl(String url, int screenType, boolean isHided, boolean isClearCache, String extraJson, boolean isEncode) {
        NativeHost.record("MSDKWebView.openUrl", url, screenType, isHided, isClearCache, extraJson, isEncode);
    }

    @Implementation
    protected static String getEncodeUrl(String url) {
        NativeHost.record("MSDKWebView.getEncodeUrl", url);
        return null;
    }

    @Implementation
    protected static void callJS(String api) {
        NativeHost.record("MSDKWebView.callJS", api);
    }

    @Implementation
    protected static void close() {
        NativeHost.record("MSDKWebView.close");
    }

    @Implementation
    protected static void openAmsCenter(String platID, String openID, String openKey, String accessToken, String payToken, String channel, int screenType, String AMSCenterScheme) {
        NativeHost.record("MSDKWebView.openAmsCenter", platID, openID, openKey, accessToken, payToken, channel, screenType, AMSCenterScheme);
    }

    @Implementation
    protected static void openGameDataAuthCenter(String url, int screenType, boolean isHided, String extraJson) {
        NativeHost.record("MSDKWebView.openGameDataAuthCenter", url, screenType, isHided, extraJson);
    }

    @Implementation
    protected static void openDeleteAccountUrl(String url, int screenType, boolean isHided, String extraJson) {
        NativeHost.record("MSDKWebView.openDeleteAccountUrl", url, screenType, isHided, extraJson);
    }
}
