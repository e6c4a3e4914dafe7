/*
 * Signs a user in to and out of Google through a GoogleApiClient built once in the constructor,
 * and passes each outcome to IT.onPluginRetCallback under a login or logout observer ID. login and
 * autoLogin store their params in mParams and then connect or reconnect the client. logout either
 * signs out at once or connects first. Connection results arrive in GoogleAuthConnectListener,
 * which picks its action from mParams.methodID, so mParams must be set before each connect. A
 * login tries silentSignIn first and falls back to the sign-in Activity, whose result returns
 * through a handler registered in GoogleLifeCycleObserver.mActivityMessageQueue; success yields
 * the server auth code wrapped in JSON.
 */
package com.syrotro.gcloud.msdk.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.syrotro.gcloud.msdk.GoogleLifeCycleObserver;
import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLogin;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.core.login.AutoLoginInterface;
import com.syrotro.gcloud.msdk.core.login.LoginInterface;
import com.syrotro.gcloud.msdk.google.BuildConfig;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLogin implements LoginInterface, AutoLoginInterface {

    private static final String MSDK_GMS_CLIENT_KEY                 = "GOOGLE_CLIENT_KEY";

    private static final String GOOGLE_EVERY_LOGIN_CHOICE_USER      = "GOOGLE_EVERY_LOGIN_CHOICE_USER";
    private static final String MSDK_GOOGLE_LOGOUT_NEED_CONNECT     = "MSDK_GOOGLE_LOGOUT_NEED_CONNECT";
    public static final String MSDK_GOOGLE_CHANNEL = "Google";
    private static final int MSDK_GOOGLE_CHANNEL_ID = 6;

    private final String MSDK_GOOGLE_LOGIN_REPORT_TYPE = "GoogleLogin";

    /**
     * Stays null when the constructor found no Activity or building threw; connectGoogleApiClient
     * then reports error 17 instead of connecting, and logout ends in its catch block.
     */
    private GoogleApiClient mGoogleAuthApiClient;

    /**
     * Starts as an empty MSDKBaseParams so listener callbacks have an object to read seqID and
     * methodID from; login, autoLogin and the connecting branches of logout replace it before
     * acting.
     */
    private MSDKBaseParams mParams = new MSDKBaseParams();


    public GoogleLogin(String seqID) {

        MSDKLog.d("[ " + seqID + " ] google Login init start");
        if (MSDKPlatform.getActivity() != null) {

            try {

                GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId()
                        .requestProfile();

                // With an empty key no server auth code is requested, so a later successful
                // sign-in is turned into error 13 by handleConnectSuccess.
                String serverClientId = IT.getConfig(MSDK_GMS_CLIENT_KEY,"");
                if (IT.isEmpty(serverClientId)) {
                    MSDKLog.e("[ " + seqID + " ] config : " + MSDK_GMS_CLIENT_KEY + " is empty");
                } else {
                    // The same client ID is used for the server auth code (with a refresh token
                    // forced) and for the ID token.
                    gsoBuilder.requestServerAuthCode(serverClientId, true);
                    gsoBuilder.requestIdToken(serverClientId);
                }
                GoogleSignInOptions gso = gsoBuilder.build();

                // One listener instance serves both the connection and failure callbacks for the
                // client's lifetime, so its observerID field carries over between calls.
                GoogleAuthConnectListener googleAuthConnectListener = new GoogleAuthConnectListener();

                mGoogleAuthApiClient = new GoogleApiClient.Builder(MSDKPlatform.getActivity().getApplicationContext())
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .addOnConnectionFailedListener(googleAuthConnectListener)
                        .addConnectionCallbacks(googleAuthConnectListener)
                        .build();

            } catch (Exception exception) {
                MSDKLog.e("[ " + seqID + " ] gms build api failed : " + exception.getMessage());
            }
        } else {
            MSDKLog.e("[ " + seqID + " ] must execute MSDKPlatform.initialize() first !!!");
        }

        // Runs whether or not the client was built.
        IT.reportPlugin(BuildConfig.VERSION_NAME,
                MSDK_GOOGLE_CHANNEL,
                String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE),
                seqID ,
                null);

    }

    @Override
    public void login(MSDKLoginParams params) {

        MSDKLog.d("[ " + params.seqID + " ] Google login is start");

        // The check comes before mParams is replaced, so when Play Services is unavailable the
        // params of the previous call stay in place.
        int availability =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MSDKPlatform.getActivity().getApplicationContext());
        if (availability == ConnectionResult.SUCCESS) {
            mParams = params;
            MSDKLog.d("[ " + params.seqID + " ] methodID : " + params.methodID +
                    ", login with permissions : " + params.permissions +
                    ", extra : " + params.extraJson);
            connectGoogleApiClient();
        } else {
            MSDKLog.e("[ " + params.seqID + " ] GoogleApiAvailability : " + availability);
            // Reports 9999 with the Play Services result code as thirdCode and its library error
            // text as thirdMsg.
            MSDKLoginRet loginRet = new MSDKLoginRet(params.methodID, 9999);
            loginRet.thirdCode = availability;
            loginRet.thirdMsg = GoogleApiAvailability.getInstance().getErrorString(availability);
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, loginRet, params.seqID);
        }
    }

    @Override
    public void autoLogin(MSDKLoginParams params) {
        MSDKLog.d("[ " + params.seqID + " ] Google autoLogin in plugin");
        // No Play Services check here; onConnected handles MSDK_METHOD_AUTOLOGIN by returning
        // stored channel info rather than signing in.
        mParams = params;
        connectGoogleApiClient();
    }

    public void googleLogout() {
        MSDKLog.d("[ " + mParams.seqID +" ] google signOut");
        // signOut is asynchronous; the client is disconnected only inside the callback so the
        // sign-out request is sent while still connected.
        Auth.GoogleSignInApi.signOut(mGoogleAuthApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                // The status is only logged; the callback then reports code 0 whatever the status
                // was.
                MSDKLog.d("[ " + mParams.seqID + " ] sign out result : " + status.getStatusMessage());
                mGoogleAuthApiClient.disconnect();
                MSDKLog.d("[ " + mParams.seqID + " ] logout success");
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 0), mParams.seqID);
            }
        });
    }

    @Override
    public void logout(MSDKBaseParams params) {
        try {
            // A null client throws here and is reported by the catch block with code 3.
            if (mGoogleAuthApiClient.isConnected()) {
                MSDKLog.d("[  "+params.seqID+" ] isConnected when logout");
                if (IT.isDebug()) {
                    MSDKLog.d("[ " + params.seqID + " ] you are in DEBUG mode, revoke google access !");
                    // The revoke result is not awaited; sign-out is issued straight after.
                    Auth.GoogleSignInApi.revokeAccess(mGoogleAuthApiClient);
                }
                mParams = params;
                googleLogout();
            } else {
                MSDKLog.d("[  "+params.seqID+" ] don not connected when logout");
                // When set, onConnected will call googleLogout only if params.methodID is
                // MSDK_METHOD_LOGOUT; any other methodID goes down the sign-in path.
                if (IT.getConfig(MSDK_GOOGLE_LOGOUT_NEED_CONNECT, false)) {
                    MSDKLog.d("[  "+params.seqID+" ] MSDKConfig.ini config to connect when logout");
                    mParams = params;
                    connectGoogleApiClient();
                } else {
                    MSDKLog.d("[ " + params.seqID + " ] logout success directly");
                    IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 0), params.seqID);
                }
            }
        } catch (Exception e) {
            MSDKLog.d("[ " + params.seqID + " ] google sign out error : " + e.getMessage());
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 3, 3, "google sign out error : " + e.getMessage()), params.seqID);
        }

        // Runs on every path, including the exception path, before any asynchronous sign-out
        // result arrives.
        IT.reportLog(MSDK_GOOGLE_LOGIN_REPORT_TYPE,
                params.seqID,
                "{\"method\":\"logout\"}");
    }

    class GoogleAuthConnectListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;

        /**
         * Defaults to the login-result observer; only onConnectionFailed changes it, and the error
         * paths of handleConnectSuccess and handleConnectFailed use it.
         */
        int observerID = MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET;

        @Override
        public void onConnected(@Nullable Bundle bundle) {

            MSDKLog.d("[ " + mParams.seqID +" ] google auth connected，start silentSignIn login... ");

            // For autoLogin the connection only confirms Google is reachable; the plugin data is
            // the channelInfo already held by MSDKLogin.getLoginRet(), and no sign-in call is
            // made.
            if (mParams.methodID == MSDKMethodNameID.MSDK_METHOD_AUTOLOGIN) {
                MSDKLog.d("[ " + mParams.seqID + " ] google auth connected，mActionFlag is autoLogin");
                MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(mParams.methodID);
                MSDKLoginRet loginRet = MSDKLogin.getLoginRet();
                pluginResult.channel = MSDK_GOOGLE_CHANNEL;
                pluginResult.channelID = MSDK_GOOGLE_CHANNEL_ID;
                pluginResult.pluginData = loginRet.channelInfo;
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, mParams.seqID);
                return;
            } else if (mParams.methodID == MSDKMethodNameID.MSDK_METHOD_LOGOUT) {
                MSDKLog.d("[ " + mParams.seqID +" ] google auth connected，mActionFlag is logout");
                googleLogout();
                return;
            }

            boolean everyLoginChoiceUser = IT.getConfig(GOOGLE_EVERY_LOGIN_CHOICE_USER, false);
            // Signing out first leaves silentSignIn no cached account to reuse, which pushes the
            // user towards the account picker.
            if (everyLoginChoiceUser) {
                Auth.GoogleSignInApi.signOut(mGoogleAuthApiClient);
            }

            Auth.GoogleSignInApi.silentSignIn(mGoogleAuthApiClient).setResultCallback(new ResultCallback<GoogleSignInResult>() {

                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    // A failed or null silent result is not an error yet; it falls back to the
                    // interactive sign-in Activity.
                    if ((googleSignInResult != null) && googleSignInResult.isSuccess()) {
                        MSDKLog.d("[ " + mParams.seqID + " ] silentSignIn success!");
                        handleConnectSuccess(googleSignInResult, mParams.seqID);
                    } else {
                        MSDKLog.d("[ " + mParams.seqID + " ] silentSignIn failed, exec UI login...");
                        handleSilentSignFailed(mParams.seqID);
                    }
                }
            });
        }

        @Override
        public void onConnectionSuspended(int cause) {
            MSDKLog.d("[ " + mParams.seqID + " ] google auth suspended, cause : " + cause);
            // onConnected will run again with whatever mParams holds then, repeating the pending
            // action.
            if (mGoogleAuthApiClient != null) {
                mGoogleAuthApiClient.connect();
            }
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            MSDKLog.d("[ " + mParams.seqID + " ] gms auth connect failed : " + connectionResult.getErrorMessage());
            // Logout failures go to the logout observer 108. Other failures go to 101, also after
            // an earlier logout failure.
            observerID = mParams.methodID == MSDKMethodNameID.MSDK_METHOD_LOGOUT
                    ? MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN : MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET;

            // The login result carries 9999 as its code, with Google's connection error code and
            // message as the third-party details.
            IT.onPluginRetCallback(observerID, new MSDKLoginRet(mParams.methodID,
                            9999,
                            connectionResult.getErrorCode(),
                            "gms auth connect failed : " + connectionResult.getErrorMessage()),
                    mParams.seqID);
        }

        private void handleConnectSuccess(@NonNull GoogleSignInResult result, String seqID) {
            MSDKLog.d("[ " + seqID + " ] in handleConnectSuccess");
            GoogleSignInAccount mAcct = result.getSignInAccount();
            if(mAcct!=null) {
                // An empty code usually means the client key config was empty, because the
                // constructor then never requested an auth code.
                if (IT.isEmpty(mAcct.getServerAuthCode())) {
                    MSDKLog.e("[ " + seqID + " ] server auth code is empty, please check your " + MSDK_GMS_CLIENT_KEY + " config");
                    IT.onPluginRetCallback(observerID, new MSDKLoginRet(mParams.methodID, 13, 13, "server auth code is empty, please check your " + MSDK_GMS_CLIENT_KEY + " config"), seqID);
                    return;
                }

                MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(mParams.methodID);
                pluginResult.channel = MSDK_GOOGLE_CHANNEL;
                pluginResult.channelID = MSDK_GOOGLE_CHANNEL_ID;
                // The plugin data has the form {"code":"<server auth code>"}; if put throws,
                // pluginData is left as constructed and the result is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",mAcct.getServerAuthCode());
                    pluginResult.pluginData = jsonObject.toString();
                } catch (JSONException e) {
                    MSDKLog.e(" json op error : "+e.getMessage());
                }
                MSDKLog.d("[ " + seqID +" ] display name : " + mAcct.getDisplayName() + ", email : " + mAcct.getEmail());
                MSDKLog.d("[ " + seqID + " ] pluginResult : " + pluginResult.toString());
                // Success goes to the login-plugin observer regardless of the current observerID.
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, seqID);
            }else{
                MSDKLog.e("[ " + seqID + " ] GoogleSignInAccount is null");
                IT.onPluginRetCallback(observerID, new MSDKLoginRet(mParams.methodID, 3, -1, "GoogleSignInAccount is null"), seqID);
            }
        }

        private void handleConnectFailed(GoogleSignInResult result, String seqID) {
            if (result == null) {
                MSDKLog.e("[ " + seqID + " ] GoogleSignInResult is null");
                IT.onPluginRetCallback(observerID, new MSDKLoginRet(mParams.methodID, 3, -1, "GoogleSignInResult is null"), seqID);
                return;
            }

            // A cancellation maps to code 2 and any other failure to 9999, both carrying Google's
            // status code and message.
            if (result.getStatus().isCanceled() || result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                MSDKLog.e("[ " + seqID + " ] handleConnectFailed cancel, status code : " + result.getStatus().getStatusCode() + ", status message : " + result.getStatus().getStatusMessage());
                IT.onPluginRetCallback(observerID, new MSDKLoginRet(mParams.methodID, 2, result.getStatus().getStatusCode(), result.getStatus().getStatusMessage()), seqID);

            } else {
                MSDKLog.e("[ " + seqID + " ] handleConnectFailed error, status code : " + result.getStatus().getStatusCode() + ", status message : " + result.getStatus().getStatusMessage());
                IT.onPluginRetCallback(observerID, new MSDKLoginRet(mParams.methodID, 9999, result.getStatus().getStatusCode(), result.getStatus().getStatusMessage()), seqID);

            }
        }

        private void handleSilentSignFailed(String seqID) {
            MSDKLog.d("[ " + seqID + " ] in handleSilentSignFailed");

            // The handler is registered before the Activity starts so that the sign-in result
            // cannot come back with nothing to receive it.
            GoogleLifeCycleObserver.mActivityMessageQueue.put(GoogleLifeCycleObserver.GOOGLE_LOGIN_CALLBACK, new IActivityEventHandler() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    MSDKLog.d("[ " + seqID + "] onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
                    // Results with other request codes are ignored and leave this handler
                    // registered.
                    if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        if ((result != null) && result.isSuccess()) {
                            handleConnectSuccess(result, seqID);
                        } else {
                            handleConnectFailed(result, seqID);
                        }

                        // Removing the handler after one use keeps later activity results from
                        // running this sign-in logic again.
                        GoogleLifeCycleObserver.mActivityMessageQueue.delete(GoogleLifeCycleObserver.GOOGLE_LOGIN_CALLBACK);
                    }
                }
            });

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleAuthApiClient);
            MSDKPlatform.getActivity().startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
        }
    }

    private void connectGoogleApiClient() {
        if (mGoogleAuthApiClient != null) {
            // An already-connected client is reconnected instead, so onConnected fires again for
            // the action now stored in mParams.
            if (!mGoogleAuthApiClient.isConnected()) {
                MSDKLog.d("[ " + mParams.seqID + " ] mGoogleAuthApiClient is not connect, connect...");
                mGoogleAuthApiClient.connect();

                IT.reportLog(MSDK_GOOGLE_LOGIN_REPORT_TYPE,
                        mParams.seqID,
                        "{\"method\":\"connect\"}");

            } else {
                MSDKLog.d("[ " + mParams.seqID + " ] mGoogleAuthApiClient is connected already, reconnect...");
                mGoogleAuthApiClient.reconnect();

                IT.reportLog(MSDK_GOOGLE_LOGIN_REPORT_TYPE,
                        mParams.seqID,
                        "{\"method\":\"reconnect\"}");


            }
        } else {
            // This error goes to the login-result observer even when the pending action is a
            // logout.
            MSDKLog.e("[ " + mParams.seqID + " ] mGoogleAuthApiClient is null, please init mGoogleAuthApiClient");
            MSDKLoginRet loginRet = new MSDKLoginRet(mParams.methodID, 17,
                    17,
                    "mGoogleAuthApiClient is null, please init mGoogleAuthApiClient" );
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, loginRet, mParams.seqID);
        }
    }
}
