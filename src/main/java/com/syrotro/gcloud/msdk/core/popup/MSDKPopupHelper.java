/*
 * Builds a dynamic proxy for the optional popup callback interface that forwards onComplete,
 * together with the two native handles captured at creation, to a native function. Returns null
 * when the interface class is absent.
 */
package com.syrotro.gcloud.msdk.core.popup;

import java.lang.reflect.Proxy;

public class MSDKPopupHelper {

    public static Object createPopupCallback(final long nativeMethod, final long userData) {
        Class bridgeClazz = null;
        try {
            bridgeClazz = Class.forName("com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback");
        } catch (ClassNotFoundException e) {
        }

        if (bridgeClazz == null) {
            return null;
        }

        return Proxy.newProxyInstance(MSDKPopupHelper.class.getClassLoader(), new Class[]{bridgeClazz}, new MSDKPopupCallbackProxy() {
            @Override
            public void onComplete(int action, String message) {
                popupCallback(nativeMethod, userData, action, message);
            }
        });
    }

    /**
     * Receives the handles unchanged from createPopupCallback, along with the popup's action code
     * and message.
     */
    private static native void popupCallback(long nativeMethod, long userData, int action, String message);
}
