/*
 * Builds the Google login plugin through ChannelTestHost and drives sign-in, auto-login and
 * logout. The sign-in screen is answered with a chosen account. Each call is followed by idle() so
 * queued work runs before its screen or report is checked. Success lands on observer 109, failure
 * on 101 and logout on 108. lastRet checks each report against seqID, method ID and retCode.
 */
package com.syrotro.gcloud.msdk.login;

import static com.syrotro.gcloud.msdk.ChannelTestHost.LOGIN_FORMAT;
import static com.syrotro.gcloud.msdk.ChannelTestHost.answer;
import static com.syrotro.gcloud.msdk.ChannelTestHost.create;
import static com.syrotro.gcloud.msdk.ChannelTestHost.idle;
import static com.syrotro.gcloud.msdk.ChannelTestHost.lastRet;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.SignInScreen;
import com.syrotro.gcloud.msdk.ChannelTestHost;
import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.core.login.AutoLoginInterface;
import com.syrotro.gcloud.msdk.core.login.LoginInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 15: Google sign-in, auto-login and logout, made and called as the native host does. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private Activity game;
    private LoginInterface login;

    @Before
    public void setUp() throws Exception {
        game = ChannelTestHost.startGame();
        login = create(LOGIN_FORMAT, "Google", "seq-init");
    }

    /**
     * Only seqID and methodID are set; the other login fields keep their defaults.
     */
    public static MSDKLoginParams params(String seqID, int methodID) {
        MSDKLoginParams params = new MSDKLoginParams();
        params.seqID = seqID;
        params.methodID = methodID;
        return params;
    }

    /** The account the user picks on the sign-in screen, with the server auth code Google gives. */
    public static Intent account(String serverAuthCode) {
        // A null serverAuthCode leaves that extra null, which the second test uses to get retCode
        // 13.
        return new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "player-1")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Player One")
                .putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, serverAuthCode);
    }

    public static ShadowActivity.IntentForResult signInScreen(Activity game, int requestCode) {
        // The sign-in screen is started for a result; its request code must match the one given,
        // 9001 in both tests.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(SignInScreen.class.getName(), screen.intent.getComponent().getClassName());
        assertEquals(requestCode, screen.requestCode);
        return screen;
    }

    /** Logs out (signing out of the account chosen before) and checks the report. */
    private void logout(String seqID) throws Exception {
        login.logout(params(seqID, 117));
        idle();
        // Logout reports method 117 with retCode 0 on observer 108.
        lastRet(108, seqID, 117, 0);
    }

    @Test
    public void loginAutoLoginAndLogoutReport() throws Exception {
        // Logging out first makes the test start with no signed-in account, whatever an earlier
        // test left.
        logout("seq-logout-first");

        login.login(params("seq-login", 112));
        idle();
        answer(game, signInScreen(game, 9001), Activity.RESULT_OK, account("auth-code-1"));
        JSONObject ret = lastRet(109, "seq-login", 112, 0);
        assertEquals("Google", ret.getString("channel"));
        assertEquals(6, ret.getInt("channelID"));
        // pluginData carries the server auth code under "code".
        assertEquals("auth-code-1", new JSONObject(ret.getString("pluginData")).getString("code"));

        ((AutoLoginInterface) login).autoLogin(params("seq-auto", 111));
        idle();
        // After a login, auto-login with method 111 reports success on 109 under its own seqID.
        lastRet(109, "seq-auto", 111, 0);

        logout("seq-logout");
    }

    @Test
    public void missingCodeReportsThirteenAndCancelTwo() throws Exception {
        logout("seq-logout-first");
        login.login(params("seq-nocode", 112));
        idle();
        answer(game, signInScreen(game, 9001), Activity.RESULT_OK, account(null));
        // An account with no server auth code is a failure on 101 with retCode 13, not a success.
        lastRet(101, "seq-nocode", 112, 13);

        // Logging out between attempts makes the next login start from the same signed-out state,
        // and its sign-in screen is expected again.
        logout("seq-logout");
        login.login(params("seq-cancel", 112));
        idle();
        answer(game, signInScreen(game, 9001), Activity.RESULT_CANCELED, null);
        // Cancelling the sign-in screen reports retCode 2 on 101.
        lastRet(101, "seq-cancel", 112, 2);
    }
}
