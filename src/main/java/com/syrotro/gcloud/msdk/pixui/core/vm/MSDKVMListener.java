/*
 * Forwards VM events to native code, each through its own callback pointer given at construction;
 * a zero pointer silently drops that event. MSDKScriptVMManager calls it for script messages and
 * for VM init success or failure.
 */
package com.syrotro.gcloud.msdk.pixui.core.vm;

import com.syrotro.gcloud.msdk.pixui.core.unity.MSDKAdapterHelper;

public class MSDKVMListener implements IMSDKVMListener {

    private long messageCallbackPtr;
    private long vmInitCallbackPtr;

    public MSDKVMListener(long messageCallbackPtr, long vmInitCallbackPtr) {
        this.messageCallbackPtr = messageCallbackPtr;
        this.vmInitCallbackPtr = vmInitCallbackPtr;
    }

    @Override
    public void onReceiveMessage(String msg) {
        if (messageCallbackPtr != 0) {
            MSDKAdapterHelper.returnMessageToCpp(messageCallbackPtr, msg);
        }
    }

    @Override
    public void onVmInitComplete(boolean success, String message) {
        if (vmInitCallbackPtr != 0) {
            MSDKAdapterHelper.onVMInitCallback(vmInitCallbackPtr, success, message);
        }
    }
}
