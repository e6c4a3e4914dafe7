/*
 * Forwards crash-message requests to native code by passing the stored callback pointer, the
 * method type fixed at construction, and the requested method ID to
 * MSDKAdapterHelper.getDataFromCpp.
 */
package com.syrotro.gcloud.msdk.pixui.bugly;

import com.syrotro.gcloud.msdk.pixui.core.unity.MSDKAdapterHelper;

public class UnityMSDKBuglyCrashListener implements IMSDKBuglyCrashListener {

     private long callbackPtr;
     private int methodType = 0;

     public UnityMSDKBuglyCrashListener(long callbackPtr, int methodType)
     {
          this.callbackPtr = callbackPtr;
          this.methodType = methodType;
     }

     @Override
     public String onGetCustomCrashMessage(int methodID) {
          return MSDKAdapterHelper.getDataFromCpp(callbackPtr, this.methodType, methodID);
     }
}
