package com.syrotro.gcloud.msdk.api;

/**
 * Receives one result.
 */
public interface MSDKResultCallback<T> {
    void onResult(T ret);
}
