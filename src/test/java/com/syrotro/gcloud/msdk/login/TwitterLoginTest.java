/*
 * Builds the Twitter login plugin through ChannelTestHost, answers its login screen, and checks
 * reports on observer 109 for success, 101 for failure and 108 for logout. The params' extraJson
 * picks the flow. {"loginUsingWeb":true} starts an intent whose data is the login URL, while an
 * empty string starts the app flow, which carries the consumer key. Both flows return the token
 * and secret through the same extras.
 */
package com.syrotro.gcloud.msdk.login;

import static com.syrotro.gcloud.msdk.ChannelTestHost.LOGIN_FORMAT;
import static com.syrotro.gcloud.msdk.ChannelTestHost.answer;
import static com.syrotro.gcloud.msdk.ChannelTestHost.create;
import static com.syrotro.gcloud.msdk.ChannelTestHost.lastRet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrotro.gcloud.msdk.ChannelTestHost;
import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.core.login.LoginInterface;
import com.syrotro.twitterwrapper.TwitterWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 13: Twitter login and logout, made and called as the native host does. */
@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest {
    /**
     * extraJson that selects the web flow.
     */
    private static final String WEB = "{\"loginUsingWeb\":true}";

    private Activity game;
    private LoginInterface login;

    @Before
    public void setUp() throws Exception {
        game = ChannelTestHost.startGame();
        login = create(LOGIN_FORMAT, "Twitter", "seq-init");
    }

    private static MSDKLoginParams params(String seqID, String extraJson) {
        MSDKLoginParams params = new MSDKLoginParams();
        params.seqID = seqID;
        // Every login uses methodID 112.
        params.methodID = 112;
        params.extraJson = extraJson;
        return params;
    }

    @Test
    public void webLoginAnswersWithTheTokensAndLogoutReports() throws Exception {
        login.login(params("seq-login", WEB));
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        // The web flow puts the login URL, with a gameid query, in the intent's data.
        assertTrue(screen.intent.getDataString().startsWith("http://127.0.0.1/twitter/login?gameid="));

        answer(game, screen, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterWrapper.EXTRA_TOKEN, "token-1")
                .putExtra(TwitterWrapper.EXTRA_TOKEN_SECRET, "secret-1"));
        JSONObject ret = lastRet(109, "seq-login", 112, 0);
        assertEquals("Twitter", ret.getString("channel"));
        assertEquals(9, ret.getInt("channelID"));
        JSONObject pluginData = new JSONObject(ret.getString("pluginData"));
        assertEquals("token-1", pluginData.getString("oauth_token"));
        // The token and secret extras are reported as oauth_token and oauth_secret in pluginData.
        assertEquals("secret-1", pluginData.getString("oauth_secret"));

        // Logout's params have no methodID set, yet the report shows 117.
        MSDKBaseParams logout = new MSDKBaseParams();
        logout.seqID = "seq-logout";
        login.logout(logout);
        lastRet(108, "seq-logout", 117, 0);
    }

    @Test
    public void appLoginAnswersWithTheTokensAndCancelReportsTwo() throws Exception {
        login.login(params("seq-app", ""));
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        // The app flow sends the configured consumer key as an extra instead of a URL.
        assertEquals("example-twitter-key", screen.intent.getStringExtra(TwitterWrapper.EXTRA_CONSUMER_KEY));
        answer(game, screen, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterWrapper.EXTRA_TOKEN, "token-2")
                .putExtra(TwitterWrapper.EXTRA_TOKEN_SECRET, "secret-2"));
        assertEquals("token-2", new JSONObject(lastRet(109, "seq-app", 112, 0).getString("pluginData")).getString("oauth_token"));

        // The same plugin can log in again after a completed login.
        login.login(params("seq-cancel", WEB));
        answer(game, shadowOf(game).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        // A cancel reports retCode 2 on 101.
        lastRet(101, "seq-cancel", 112, 2);
    }
}
