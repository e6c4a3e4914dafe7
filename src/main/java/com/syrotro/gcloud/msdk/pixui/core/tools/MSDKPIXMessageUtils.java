package com.syrotro.gcloud.msdk.pixui.core.tools;

import com.syrotro.gcloud.msdk.pixui.core.vm.MSDKScriptVMManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an event for the JS side as one message {"seqID", "channel", "params"} and hands it to the
 * script VM.
 */
public class MSDKPIXMessageUtils {

    /**
     * Asynchronous: queued by the VM manager until the VM exists and the JS library has loaded.
     */
    public static void sendMsgToJs(String seqID, String channelName, HashMap<String, String> params) {
        MSDKScriptVMManager.sendAsyncMessage(pack(seqID, channelName, params));
    }

    /**
     * Synchronous: returns the JS side's reply, or "" when there is no VM.
     */
    public static String callJs(String seqID, String channelName, HashMap<String, String> params) {
        return MSDKScriptVMManager.sendSyncMessage(pack(seqID, channelName, params));
    }

    private static String pack(String seqID, String channelName, HashMap<String, String> params) {
        JSONObject message = new JSONObject();
        try {
            message.put("seqID", seqID);
            message.put("channel", channelName);
            message.put("params", new JSONObject(params));
        } catch (JSONException e) {
            MSDKLog.e(seqID, "pack message with error: " + e.getMessage());
        }
        return message.toString();
    }
}
