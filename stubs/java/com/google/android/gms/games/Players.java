package com.google.android.gms.games;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google Play games services (not served): the player is the signed-in account. */
public class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        GoogleSignInAccount account = Auth.GoogleSignInApi.getChosenAccount();
        return account == null ? null : new Player(account.getId(), account.getDisplayName());
    }
}
