/*
 * Keeps four strings, without the id token, photo URL or granted scopes that Play services'
 * account gives.
 */
package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services (not served): the account the user signed in with. */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String displayName, String email, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
