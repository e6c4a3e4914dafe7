package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services (not served): why a connection failed, and the screen that
 * lets the user resolve it.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final String errorMessage;
    private final Intent resolution;

    public ConnectionResult(int errorCode, String errorMessage, Intent resolution) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Opens the resolution as a plain activity even when it is null, and never throws; Play
        // services sends a PendingIntent only when hasResolution holds.
        activity.startActivityForResult(resolution, requestCode);
    }
}
