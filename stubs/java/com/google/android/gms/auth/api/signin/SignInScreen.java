package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/**
 * Stand-in for Google Play services (not served): the sign-in screen. Whoever plays the user
 * answers it: RESULT_OK with the chosen account in the extras named in GoogleSignInApi, or
 * RESULT_CANCELED.
 */
public class SignInScreen extends Activity {
}
