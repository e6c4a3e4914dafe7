package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services (not served): keeps the account the user last chose on the
 * sign-in screen. Silent sign-in answers from it, signing out forgets it.
 */
public class GoogleSignInApi {
    /** Extras of the sign-in screen's answer. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

    private GoogleSignInAccount chosenAccount;
    /** What the sign-in last opened asked for. */
    private GoogleSignInOptions requested;

    public GoogleSignInAccount getChosenAccount() {
        return chosenAccount;
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        chosenAccount = null;
        return new PendingResult<>(new Status(Status.SUCCESS, "signed out"));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return signOut(client);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        Status status = chosenAccount != null ? new Status(Status.SUCCESS, "signed in")
                : new Status(ConnectionResult.SIGN_IN_REQUIRED, "sign-in required");
        return new OptionalPendingResult<>(new GoogleSignInResult(chosenAccount, status));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        requested = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(client.getContext(), SignInScreen.class);
    }

    /** Reads the sign-in screen's answer; a server auth code only when the sign-in asked for one. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        boolean codeAsked = requested != null && requested.serverClientId != null;
        chosenAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), codeAsked ? data.getStringExtra(EXTRA_SERVER_AUTH_CODE) : null);
        return new GoogleSignInResult(chosenAccount, new Status(Status.SUCCESS, "signed in"));
    }
}
