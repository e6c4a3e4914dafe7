package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services (not served): the stand-in itself is the service, so it is
 * always there.
 */
public class GoogleApiAvailability {
    /** The stand-in's own version. */
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 1;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public String getErrorString(int errorCode) {
        return "play services error " + errorCode;
    }
}
