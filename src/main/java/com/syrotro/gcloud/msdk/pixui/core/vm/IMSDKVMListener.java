package com.syrotro.gcloud.msdk.pixui.core.vm;

/**
 * Receives what the script VM sends back and the result of its start.
 */
public interface IMSDKVMListener {

    void onReceiveMessage(String msg);

    void onVmInitComplete(boolean success, String message);
}
