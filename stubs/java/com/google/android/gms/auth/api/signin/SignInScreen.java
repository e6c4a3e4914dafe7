package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;

/**
 * Stand-in for Google Play services (not served): the sign-in screen. Whoever plays the user
 * answers it: RESULT_OK with the chosen account in the extras named in GoogleSignInApi, or
 * RESULT_CANCELED.
 */
public class SignInScreen extends Activity {
    /** The user chooses an account here: as on Play services' own screen, that signs the user in. */
    public void choose(Intent account) {
        Auth.GoogleSignInApi.getSignInResultFromIntent(account);
        setResult(RESULT_OK, account);
        finish();
    }
}
