package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.pixui.core.unity.MSDKAdapterHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native host: the pixui adapter natives, recorded as "MSDKAdapterHelper.<method>". The host
 * holds no game data, so getDataFromCpp answers null (no data).
 */
@Implements(MSDKAdapterHelper.class)
public class ShadowMSDKAdapterHelper {
    @Implementation
    protected static void returnMessageToCpp(long callBackPox, String message) {
        NativeHost.record("MSDKAdapterHelper.returnMessageToCpp", callBackPox, message);
    }

    @Implementation
    protected static void onVMInitCallback(long callBackPox, boolean isSuccess, String message) {
        NativeHost.record("MSDKAdapterHelper.onVMInitCallback", callBackPox, isSuccess, message);
    }

    @Implementation
    protected static String getDataFromCpp(long ptr, int key, int start) {
        NativeHost.record("MSDKAdapterHelper.getDataFromCpp", ptr, key, start);
        return null;
    }
}
