package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services (not served): what a sign-in asks for. Only the server client
 * id matters here: without it no server auth code is handed out.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder requestId() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestServerAuthCode(String clientId, boolean forceCodeForRefreshToken) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestIdToken(String clientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
