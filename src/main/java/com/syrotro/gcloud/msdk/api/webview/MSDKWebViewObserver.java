package com.syrotro.gcloud.msdk.api.webview;

/**
 * The game's webview observer, handed to the native core, which calls it back.
 */
public interface MSDKWebViewObserver {
}
