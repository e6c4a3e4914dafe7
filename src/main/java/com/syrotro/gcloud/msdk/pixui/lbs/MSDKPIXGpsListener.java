/*
 * Callbacks that end one location request, each keyed by its seqID.
 */
package com.syrotro.gcloud.msdk.pixui.lbs;

public interface  MSDKPIXGpsListener {
    // 出错回调
    void onError(String seqID, int errorStatus);

    // 定位成功回调
    void onSuccess(String seqID , int status , double longitude , double latitude);
}
