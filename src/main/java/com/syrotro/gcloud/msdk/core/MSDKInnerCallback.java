/*
 * Base for internal result callbacks. It carries an invocation sequence id, which stays empty
 * unless given to the constructor, and makes subclasses implement onNotify for a typed result.
 */
package com.syrotro.gcloud.msdk.core;

import com.syrotro.gcloud.msdk.api.MSDKResultCallback;
import com.syrotro.gcloud.msdk.api.MSDKRet;

public abstract class MSDKInnerCallback<T> implements MSDKResultCallback<MSDKRet> {
    protected String mInvokeSeqId = "";
    public String getInvokeSeqId() {
        return mInvokeSeqId;
    }

    public abstract void onNotify(T msdkRet);
    public MSDKInnerCallback(){}
    public MSDKInnerCallback(String invokeId) {
        mInvokeSeqId = invokeId;
    }
}
