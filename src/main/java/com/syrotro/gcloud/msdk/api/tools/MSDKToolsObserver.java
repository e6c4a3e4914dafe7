/*
 * Callback interface whose single method receives a tools result.
 */
package com.syrotro.gcloud.msdk.api.tools;

/**
 * Receives tools results.
 */
public interface MSDKToolsObserver {
    void onToolsRetNotify(MSDKToolsRet toolsRet);
}
