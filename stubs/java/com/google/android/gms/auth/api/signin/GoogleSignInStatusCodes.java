package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services (not served): status codes of a sign-in. */
public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
