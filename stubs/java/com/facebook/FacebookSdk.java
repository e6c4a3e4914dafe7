// Stand-in for the Facebook SDK (outside code): its start-up entry, keeping the app id and context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile String applicationId;
    private static volatile Context applicationContext;

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The version of the SDK this stand-in answers for. */
    public static String getSdkVersion() {
        return "16.0.0";
    }
}
