package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.tools.IT;

import java.util.List;

import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the hand-over in IT: plugin results (recorded as
 * "IT.onPluginRetCallback" with the observer id, the result's JSON and the sequence id), reports,
 * and decryption. The stand-in keeps its guest files unencrypted, so decrypting gives the data
 * back.
 */
@Implements(IT.class)
public class ShadowIT {
    public static final String RET = "IT.onPluginRetCallback";

    @Implementation
    protected static void pluginRetCallback(int observerID, String retJson, String seqID) {
        NativeHost.record(RET, observerID, retJson, seqID);
    }

    @Implementation
    protected static void reportLog(String type, String seqID, String extraJson) {
        NativeHost.record("IT.reportLog", type, seqID, extraJson);
    }

    @Implementation
    protected static void reportPlugin(String pluginVersion, String channel, String sdkVersion, String seqID, String extra) {
        NativeHost.record("IT.reportPlugin", pluginVersion, channel, sdkVersion, seqID, extra);
    }

    @Implementation
    protected static byte[] getDecryptData(String key, byte[] data) {
        NativeHost.record("IT.getDecryptData", key, data);
        return data;
    }

    /**
     * The JSON of the newest result handed over for this observer id, or null.
     */
    public static String lastRet(int observerID) {
        List<NativeHost.Call> calls = NativeHost.calls(RET);
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).args[0].equals(observerID)) {
                return (String) calls.get(i).args[1];
            }
        }
        return null;
    }

    /**
     * The newest login result handed over (observer 101), or an empty one.
     */
    static MSDKLoginRet lastLoginRet() {
        String json = lastRet(101);
        try {
            return json == null ? new MSDKLoginRet() : new MSDKLoginRet(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
