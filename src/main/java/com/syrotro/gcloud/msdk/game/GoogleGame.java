/*
 * Provides leaderboards, score submission and achievements over one static GoogleApiClient, which
 * the constructor builds from the platform activity. setup() starts or restarts the connection,
 * and GoogleGameConnectListener reports the outcome through IT.onPluginRetCallback, tagged with
 * the sequence ID of the latest setup. The other operations need a connected client and otherwise
 * report code 17 at once. Screens opened for a result register a handler in
 * GoogleLifeCycleObserver's GOOGLE_GAME_CALLBACK slot before startActivityForResult, and that
 * handler reports and removes itself when its request code comes back. Score and achievement
 * updates report from asynchronous ResultCallbacks instead.
 */
package com.syrotro.gcloud.msdk.game;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.syrotro.gcloud.msdk.GoogleLifeCycleObserver;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.core.game.GameInterface;
import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.google.BuildConfig;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

public class GoogleGame implements GameInterface {

    /**
     * Request codes for the three activities this class launches. Each registered handler acts
     * only on its own code and stays in its slot when a result carries any other code.
     */
    private static final int SETUP_RESOLUTION_REQUEST_CODE = 10000;

    private static final int SHOW_ACHIEVEMENT_REQUEST_CODE = 10001;

    private static final int SHOW_LEADER_BOARD_REQUEST_CODE = 10002;

    /**
     * Every result from this class, synchronous or asynchronous, is reported under this single
     * observer ID, and callers tell results apart by method ID and sequence ID.
     */
    private final int mObserverID = MSDKObserverID.MSDK_GAME_OBSERVER_BASE_RET;

    private final String MSDK_GOOGLE_GAME_REPORT_TYPE = "GoogleGame";

    /**
     * Sequence ID of the most recent setup call. Every listener report uses it, including reports
     * caused by a reconnect after suspension or after a resolution screen, so a second setup
     * before the first finishes takes over those reports.
     */
    private String mSetupSeqID;

    /**
     * Static, so it is built by the first constructor that finds an activity and is then shared by
     * all instances. Later instances reuse it, and only the listener created by that first
     * construction is attached to it.
     */
    private static GoogleApiClient mGoogleApiClient;

    /**
     * Needs MSDKPlatform.getActivity() to be non-null, or the client stays null and setup later
     * reports 17. The client is built on the application context, and addApiIfAvailable lets it
     * connect even when the Games API is missing, which is why onConnected checks hasConnectedApi.
     */
    public GoogleGame() {
        MSDKLog.d("init start");
        if (MSDKPlatform.getActivity() != null) {
            GoogleGameConnectListener googleGameConnectListener = new GoogleGameConnectListener();
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(MSDKPlatform.getActivity().getApplicationContext())
                        .addApiIfAvailable(Games.API, new Scope[]{})
                        .addScope(Games.SCOPE_GAMES)
                        .addConnectionCallbacks(googleGameConnectListener)
                        .addOnConnectionFailedListener(googleGameConnectListener)
                        .build();
            }
        } else {
            MSDKLog.e("must execute MSDKPlatform.initialize() first!");
        }
        MSDKLog.d("gms version " + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // Reports this plugin's version together with the Play services version code the library
        // was built against, whether or not a client was created.
        IT.reportPlugin(BuildConfig.VERSION_NAME, "Google", String.valueOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE), null, null);
    }

    /**
     * Connects asynchronously. A connected client is reconnected and an unconnected one is
     * connected, and the result later reaches the listener. Only a null client produces an
     * immediate result, with code 17.
     */
    @Override
    public void setup(final String seqID, String extra) {
        MSDKLog.d("[ " + seqID + "] setup invoked with extra : " + extra);
        mSetupSeqID = seqID;
        if(mGoogleApiClient != null) {
            if(mGoogleApiClient.isConnected()){
                MSDKLog.d("[ " + seqID + "] isConnected, do reconnect");
                mGoogleApiClient.reconnect();
                IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, seqID, "{\"method\":\"reconnect\"}");
            }
            else {
                MSDKLog.d("[ " + seqID + "] not connected, do connect");
                mGoogleApiClient.connect();
                IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, seqID, "{\"method\":\"connect\"}");
            }
        }
        else {
            MSDKLog.e("[ " + seqID + " ] mGoogleApiClient is null, please init mGoogleApiClient");
            IT.onPluginRetCallback(mObserverID, new MSDKRet(MSDKMethodNameID.MSDK_GAME_SETUP, 17), seqID);
        }
    }

    /**
     * Inner class, so it reads the outer mSetupSeqID, mObserverID and the static client. One
     * listener handles both success and failure of every connect attempt on that client, including
     * attempts made from resolution results.
     */
    class GoogleGameConnectListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        /**
         * Set only when the user cancelled the resolution screen but Play services check as
         * available, just before one more connect. If that connect also fails, the failure is
         * reported as a cancel with code 2 instead of showing the resolution screen again.
         */
        private boolean mResolvingConnectionCancel = false;

        /**
         * All connection outcomes are reported as the setup method, whichever call triggered the
         * connect.
         */
        final int methodID = MSDKMethodNameID.MSDK_GAME_SETUP;

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            MSDKLog.d("[ " + mSetupSeqID + "] google game connected!");
            // Cleared on success so that a later failure takes the normal resolution path again.
            mResolvingConnectionCancel = false;
            try {
                // A connection can succeed without the Games API because it was added only if
                // available. That case reports code 3 instead of trying to read a player.
                if (mGoogleApiClient == null || !mGoogleApiClient.hasConnectedApi(Games.API)) {
                    MSDKLog.e("[ " + mSetupSeqID + "] mGoogleApiClient is null or mGoogleApiClient not has connected api");
                    IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 3, -1, "mGoogleApiClient is null or mGoogleApiClient not has connected api"), mSetupSeqID);
                    return;
                }
                Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
                MSDKLog.d("[ " + mSetupSeqID + "] onConnected player id : " + player.getPlayerId() + ", player name : " + player.getDisplayName());

                // Success reports 0 with the signed-in player's ID in the message. Any exception
                // from the player lookup falls to the catch below, which reports code 3 with the
                // exception message.
                IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 0, 0, "sign in player : " + player.getPlayerId()), mSetupSeqID);
            } catch (Exception e) {
                MSDKLog.e("[ " + mSetupSeqID + "] onConnected exception, message : " + e.getMessage());
                IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 3, -1, "onConnected exception, message : " + e.getMessage()), mSetupSeqID);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            MSDKLog.d("[ " + mSetupSeqID + "] google game suspended, cause : " + cause);
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

            // This branch runs only for the retry started after a cancelled resolution. The flag
            // is cleared so the next failure goes through resolution again.
            if (mResolvingConnectionCancel) {
                MSDKLog.e("[ " + mSetupSeqID + "] onConnectionFailed player cancel, code : " + connectionResult.getErrorCode() + ", message : " + connectionResult.getErrorMessage());
                IT.onPluginRetCallback(mObserverID,
                        new MSDKRet(methodID, 2, connectionResult.getErrorCode(), "onConnectionFailed player cancel, message : " + connectionResult.getErrorMessage()), mSetupSeqID);
                mResolvingConnectionCancel = false;
                return;
            }

            MSDKLog.d("[ " + mSetupSeqID + "] gms game connect failed : " + connectionResult.getErrorCode() + ", " + connectionResult.getErrorMessage());

            final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

            // A resolvable failure registers the result handler first and then opens the
            // resolution screen, so the result is routed back here through the lifecycle observer.
            if (connectionResult.hasResolution()) {
                GoogleLifeCycleObserver.mActivityMessageQueue.put(GoogleLifeCycleObserver.GOOGLE_GAME_CALLBACK, new IActivityEventHandler() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        MSDKLog.d("[ " + mSetupSeqID + "] onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
                        // The handler is removed only once this request code arrives, whatever the
                        // result code, so results for other codes leave it in place.
                        if (requestCode == SETUP_RESOLUTION_REQUEST_CODE) {
                            if (resultCode == Activity.RESULT_OK){
                                MSDKLog.d("[ " + mSetupSeqID + "] onActivityResult google game fix connect success!");
                                // OK means the user fixed the problem, so connect again, and the
                                // listener reports the new outcome.
                                mGoogleApiClient.connect();
                                IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, mSetupSeqID, "{\"method\":\"connect\"}");
                            }
                            else if (resultCode == Activity.RESULT_CANCELED) {
                                // On cancel, Play services availability is checked again. If it is
                                // SUCCESS, one more connect runs with the cancel flag set.
                                // Otherwise the cancel is reported at once with code 2 and the
                                // activity result code as the detail.
                                int availableCodeAfter = apiAvailability.isGooglePlayServicesAvailable(MSDKPlatform.getActivity().getApplicationContext());
                                if (availableCodeAfter == ConnectionResult.SUCCESS) {
                                    MSDKLog.d("[ " + mSetupSeqID + "] onActivityResult player cancel, but GMS is available, try to connect");
                                    mResolvingConnectionCancel = true;
                                    mGoogleApiClient.connect();
                                    IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, mSetupSeqID, "{\"method\":\"connect\"}");
                                } else {
                                    MSDKLog.d("[ " + mSetupSeqID + "] onActivityResult player cancel, and GMS is not available");
                                    IT.onPluginRetCallback(mObserverID,
                                            new MSDKRet(methodID, 2, resultCode, "google auth activity result : " + resultCode), mSetupSeqID);
                                }
                            } else {
                                // Any other result code is reported as 9999 with that code as the
                                // detail. The switch only adds a log hint for three specific codes
                                // and reports nothing more.
                                MSDKLog.e("[ " + mSetupSeqID + "] onActivityResult error, google auth activity result : " + resultCode);
                                IT.onPluginRetCallback(mObserverID,
                                        new MSDKRet(methodID, 9999, resultCode, "google auth activity result : " + resultCode), mSetupSeqID);

                                switch (resultCode) {
                                    case 10002: {
                                        MSDKLog.e("check your test permission to this game");
                                    }
                                    break;
                                    case 10004: {
                                        MSDKLog.e("check your google play games configuration");
                                    }
                                    break;
                                    case 10006: {
                                        MSDKLog.e("check your Internet connection to google play games");
                                    }
                                    break;
                                    default: {

                                    }
                                    break;
                                }
                            }
                            // 完成处理，移除自身
                            GoogleLifeCycleObserver.mActivityMessageQueue.delete(GoogleLifeCycleObserver.GOOGLE_GAME_CALLBACK);
                        }
                    }
                });
                try {
                    // Launched on the platform activity with the setup request code, so the result
                    // comes back through GoogleLifeCycleObserver.onActivityResult to the handler
                    // put in the slot just above.
                    connectionResult.startResolutionForResult(
                            MSDKPlatform.getActivity(), SETUP_RESOLUTION_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    MSDKLog.d("[ " + mSetupSeqID + "] try fix gms error : " + e.getMessage());
                    // If the resolution intent cannot be sent, the failure is reported as 9999
                    // with the connection error code.
                    IT.onPluginRetCallback(mObserverID,
                            new MSDKRet(methodID, 9999, connectionResult.getErrorCode(), "try fix gms error : " + e.getMessage()), mSetupSeqID);
                }
            } else {
                MSDKLog.d("[ " + mSetupSeqID + "] onConnectionFailed not has resolution, code : " + connectionResult.getErrorCode() + ", message : " + connectionResult.getErrorMessage());
                // Failures that cannot be resolved end setup at once with code 9999 and the
                // connection error code.
                IT.onPluginRetCallback(mObserverID,
                        new MSDKRet(methodID, 9999, connectionResult.getErrorCode(), "onConnectionFailed not has resolution, message: " + connectionResult.getErrorMessage()), mSetupSeqID);
            }
        }
    }

    @Override
    public void showLeaderBoard(@NonNull String leaderboardId, final String seqID, String extra) {
        MSDKLog.d("[ " + seqID + "] showLeaderBoard invoked, board : " + leaderboardId + ", extra : " + extra);

        final int methodID = MSDKMethodNameID.MSDK_GAME_SHOW_LEADER_BOARD;

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Replaces any pending handler in the shared game slot, including one left by setup or
            // by showAchievement, since all three use the same key.
            GoogleLifeCycleObserver.mActivityMessageQueue.put(GoogleLifeCycleObserver.GOOGLE_GAME_CALLBACK, new IActivityEventHandler() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    MSDKLog.d("[ " + seqID + "] onActivityResult  requestCode : " + requestCode + ", resultCode : " + resultCode);
                    if (requestCode == SHOW_LEADER_BOARD_REQUEST_CODE) {
                        if (resultCode == Activity.RESULT_OK){
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 0, 0, "show leaderBoard finish"), seqID);
                        }
                        else if (resultCode == Activity.RESULT_CANCELED) {
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 2, 2, "show leaderBoard canceled"), seqID);
                        }
                        else{
                            // This result code also disconnects the client, so isConnected turns
                            // false and later calls report 17 until setup runs again.
                            if (resultCode == 10001) {
                                mGoogleApiClient.disconnect();
                            }
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 9999, resultCode, "show leaderBoard activity result : " + resultCode), seqID);
                        }
                        GoogleLifeCycleObserver.mActivityMessageQueue.delete(GoogleLifeCycleObserver.GOOGLE_GAME_CALLBACK);
                    }
                }
            });
            // Started on the platform activity with the leaderboard request code, which the
            // handler above matches on.
            MSDKPlatform.getActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardId), SHOW_LEADER_BOARD_REQUEST_CODE);
            // Logged when the screen is launched, before any result arrives.
            IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, seqID, "{\"method\":\"getLeaderboardIntent\"}");
        } else {
            MSDKLog.e("[ " + seqID + "] mGoogleApiClient is null or not connected, need call setup!");
            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 17, 17, "need call setup!"), seqID);
        }
    }

    @Override
    public void setScore(@NonNull String id, int score, final String seqID, String extra) {
        MSDKLog.d("[ " + seqID + "] set score invoked, board : " + id + ", score : " + score + ", extra : " + extra);

        final int methodID = MSDKMethodNameID.MSDK_GAME_SET_SCORE;

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, id, score).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                @Override
                public void onResult(@NonNull Leaderboards.SubmitScoreResult submitScoreResult) {
                    if (submitScoreResult.getStatus().isSuccess()) {
                        MSDKLog.d("[ " + seqID + "] setScore onResult, submit score success");
                        IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 0, 0, "submit score success"), seqID);
                    } else if (submitScoreResult.getStatus().isCanceled()){

                        MSDKLog.d("[ " + seqID + "] setScore onResult, submit score canceled");
                        IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 2, 2, "submit score canceled"), seqID);
                    }
                    else {
                        MSDKLog.e("[ " + seqID + "] setScore onResult, submit score error, code : " + submitScoreResult.getStatus().getStatusCode() + ", message : " + submitScoreResult.getStatus().getStatusMessage());
                        IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 9999, submitScoreResult.getStatus().getStatusCode(), submitScoreResult.getStatus().getStatusMessage()), seqID);
                    }
                }
            });
            // Logged after the request is issued and not when its result arrives, so the log entry
            // can come before the callback.
            IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, seqID, "{\"method\":\"submitScoreImmediate\"}");
        } else {
            MSDKLog.e("[ " + seqID + "] mGoogleApiClient is null or not connected, need call setup!");
            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 17, 17, "need call setup!"), seqID);
        }
    }

    @Override
    public void showAchievement(final String seqID, String extra) {
        MSDKLog.d("[ " + seqID + "] showAchievement invoked, extra : " + extra);

        final int methodID = MSDKMethodNameID.MSDK_GAME_SHOW_ACHIEVEMENT;

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Shares the game slot with setup and showLeaderBoard, so opening this screen replaces
            // whatever handler is still pending there.
            GoogleLifeCycleObserver.mActivityMessageQueue.put(GoogleLifeCycleObserver.GOOGLE_GAME_CALLBACK, new IActivityEventHandler() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    MSDKLog.d("[ " + seqID + "] onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);

                    if (requestCode == SHOW_ACHIEVEMENT_REQUEST_CODE) {
                        if (resultCode == Activity.RESULT_OK){
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 0, 0, "show achievement finish"), seqID);
                        }
                        else if (resultCode == Activity.RESULT_CANCELED) {
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 2, 2, "show achievement canceled"), seqID);
                        }
                        else{
                            if (resultCode == 10001) {
                                mGoogleApiClient.disconnect();
                            }
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 9999, resultCode, "show achievement activity result : " + resultCode), seqID);
                        }
                        GoogleLifeCycleObserver.mActivityMessageQueue.delete(GoogleLifeCycleObserver.GOOGLE_GAME_CALLBACK);
                    }
                }
            });
            MSDKPlatform.getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), SHOW_ACHIEVEMENT_REQUEST_CODE);
            IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, seqID, "{\"method\":\"getAchievementsIntent\"}");
        } else {
            MSDKLog.e("[ " + seqID + "] mGoogleApiClient is null or not connected, need call setup!");
            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 17, 17, "need call setup!"), seqID);
        }
    }

    @Override
    public void unlockAchieve(String id, double progress, final String seqID, String extra) {
        MSDKLog.d("[ " + seqID + "] unlockAchieve invoked, achieve : " + id + ", count : " + progress + ", extra : " + extra);

        final int methodID = MSDKMethodNameID.MSDK_GAME_UNLOCK_ACHIEVE;

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            int initStepCount = (int) progress;
            if (initStepCount == 0) {
                // The unlock and increment callbacks map results the same way: success gives 0,
                // cancel gives 2, and any other status gives 9999 with the status code and
                // message. Only the message text differs.
                Games.Achievements.unlockImmediate(mGoogleApiClient, id).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(@NonNull Achievements.UpdateAchievementResult updateAchievementResult) {
                        if (updateAchievementResult.getStatus().isSuccess()) {
                            MSDKLog.d("[ " + seqID + "] unlockAchieve onResult, unlock achieve success");
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 0, 0, "unlock achieve success"), seqID);
                        } else if (updateAchievementResult.getStatus().isCanceled()) {
                            MSDKLog.d("[ " + seqID + "] unlockAchieve onResult, unlock achieve canceled");
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 2, 2, "unlock achieve canceled"), seqID);
                        } else {
                            MSDKLog.e("[ " + seqID + "] unlockAchieve onResult, unlock achieve error, code : " + updateAchievementResult.getStatus().getStatusCode() + " , message : " + updateAchievementResult.getStatus().getStatusMessage());
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 9999, updateAchievementResult.getStatus().getStatusCode(), updateAchievementResult.getStatus().getStatusMessage()), seqID);
                        }
                    }
                });
                IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, seqID, "{\"method\":\"Games.Achievements.unlockImmediate\"}");
            } else {
                Games.Achievements.incrementImmediate(mGoogleApiClient, id, initStepCount).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(@NonNull Achievements.UpdateAchievementResult updateAchievementResult) {
                        if (updateAchievementResult.getStatus().isSuccess()) {
                            MSDKLog.d("[ " + seqID + "] unlockAchieve onResult, increase achieve success");
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 0, 0, "increase achieve success"), seqID);
                        } else if (updateAchievementResult.getStatus().isCanceled()) {
                            MSDKLog.d("[ " + seqID + "] unlockAchieve onResult, increase achieve canceled");
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 2, 2, "increase achieve canceled"), seqID);
                        } else {
                            MSDKLog.e("[ " + seqID + "] unlockAchieve onResult, increase achieve error, code : " + updateAchievementResult.getStatus().getStatusCode() + " , message : " + updateAchievementResult.getStatus().getStatusMessage());
                            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 9999, updateAchievementResult.getStatus().getStatusCode(), updateAchievementResult.getStatus().getStatusMessage()), seqID);
                        }
                    }
                });
                // As in the unlock branch, the log entry is written once the request is sent, not
                // when its callback runs.
                IT.reportLog(MSDK_GOOGLE_GAME_REPORT_TYPE, seqID, "{\"method\":\"Games.Achievements.incrementImmediate\"}");
            }
        } else {
            MSDKLog.e("[ " + seqID + "] mGoogleApiClient is null or not connected, need call setup!");
            // Without a connected client neither call is made, and the method reports 17 at once.
            IT.onPluginRetCallback(mObserverID, new MSDKRet(methodID, 17, 17, "need call setup!"), seqID);
        }
    }
}
