/*
 * Native entry points that pass VM messages and VM-init results back to native code through
 * callback pointers.
 */
package com.syrotro.gcloud.msdk.pixui.core.unity;

public class MSDKAdapterHelper {

    public static native void returnMessageToCpp(long callbackPtr, String message);

    public static native void onVMInitCallback(long callbackPtr, boolean isSuccess, String message);

    public static native String getDataFromCpp(long ptr, int key, int start);

}
