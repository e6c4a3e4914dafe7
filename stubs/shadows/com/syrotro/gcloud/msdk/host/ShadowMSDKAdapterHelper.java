package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.pixui.core.unity.MSDKAdapterHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native host: the pixui adapter natives, recorded as "MSDKAdapterHelper.<method>".
 * getDataFromCpp answers what the game's native side has put in gameData (by "ptr/key/start"),
 * null (no data) for anything else.
 */
@Implements(MSDKAdapterHelper.class)
public class ShadowMSDKAdapterHelper {
    /** The game's native data; the game's part (a test or the example) fills it. */
    public static final Map<String, String> gameData = new ConcurrentHashMap<>();

    @Implementation
    protected static void returnMessageToCpp(long callbackPtr, String message) {
        NativeHost.record("MSDKAdapterHelper.returnMessageToCpp", callbackPtr, message);
    }

    @Implementation
    protected static void onVMInitCallback(long callbackPtr, boolean isSuccess, String message) {
        NativeHost.record("MSDKAdapterHelper.onVMInitCallback", callbackPtr, isSuccess, message);
    }

    @Implementation
    protected static String getDataFromCpp(long ptr, int key, int start) {
        NativeHost.record("MSDKAdapterHelper.getDataFromCpp", ptr, key, start);
        return gameData.get(ptr + "/" + key + "/" + start);
    }
}
