package com.syrotro.gcloud.msdk.pixui.core;

import android.util.Log;

/**
 * Loads the SDK's native library, which holds the bodies of the native methods of both editions.
 */
public class NDKHelper {
    private static final String LIB_NAME = "MSDKCore";
    private static volatile boolean isLoaded = false;

    /**
     * Returns whether the library is loaded. A failed load is logged and reported as false, and a
     * later call tries again.
     */
    public static synchronized boolean loadSO() {
        if (!isLoaded) {
            try {
                System.loadLibrary(LIB_NAME);
                isLoaded = true;
            } catch (Throwable e) {
                Log.e("MSDKPIX", "load library " + LIB_NAME + " failed : " + e.getMessage());
            }
        }
        return isLoaded;
    }

    /**
     * True once the native side can be called, that is once loadSO has succeeded.
     */
    public static boolean isCppReady() {
        return isLoaded;
    }
}
