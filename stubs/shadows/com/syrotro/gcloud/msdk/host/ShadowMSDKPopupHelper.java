package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.core.popup.MSDKPopupHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKPopupHelper: records each call in NativeHost.
 */
@Implements(MSDKPopupHelper.class)
public class ShadowMSDKPopupHelper {
    @Implementation
    protected static void popupCallback(long nativeMethod, long userData, int action, String message) {
        NativeHost.record("MSDKPopupHelper.popupCallback", nativeMethod, userData, action, message);
    }
}
