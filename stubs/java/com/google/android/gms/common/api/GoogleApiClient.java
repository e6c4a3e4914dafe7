package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.SignInScreen;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services (not served): a client connects on the main thread and answers
 * through its listeners. A client that asks for a scope needs the account the user chose on the
 * sign-in screen; without one the connection fails with a resolution that opens that screen.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        scopes = builder.scopes;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                return;
            }
            if (!scopes.isEmpty() && Auth.GoogleSignInApi.getChosenAccount() == null) {
                ConnectionResult failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                        "sign-in required for " + scopes, new Intent(context, SignInScreen.class));
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(failure);
                }
                return;
            }
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.containsKey(api);
    }

    /** The context the client was built on (the stand-in's screens are started from it). */
    public Context getContext() {
        return context;
    }

    /** The options the client was built with for this API, or null. */
    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        /**
         * Play services leave out an API that is not available, along with its scopes, but this
         * stub always adds the API with null options and always adds every scope given.
         */
        public Builder addApiIfAvailable(Api<?> api, Scope... apiScopes) {
            apis.put(api, null);
            for (Scope scope : apiScopes) {
                scopes.add(scope);
            }
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
