/*
 * Tests the Google Play Games channel together with the Google login channel, both made through
 * ChannelTestHost the way the native host makes them. The games object is static and created only
 * once, so its state carries across tests while the login channel is recreated each time. Each
 * games call reports under observer 701 with its own method id; screens are answered through
 * ChannelTestHost.answer, and background calls are completed with idle().
 */
package com.syrotro.gcloud.msdk.game;

import static com.syrotro.gcloud.msdk.ChannelTestHost.GAME_FORMAT;
import static com.syrotro.gcloud.msdk.ChannelTestHost.LOGIN_FORMAT;
import static com.syrotro.gcloud.msdk.ChannelTestHost.answer;
import static com.syrotro.gcloud.msdk.ChannelTestHost.create;
import static com.syrotro.gcloud.msdk.ChannelTestHost.idle;
import static com.syrotro.gcloud.msdk.ChannelTestHost.lastRet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.SignInScreen;
import com.google.android.gms.games.GamesScreen;
import com.syrotro.gcloud.msdk.ChannelTestHost;
import com.syrotro.gcloud.msdk.core.game.GameInterface;
import com.syrotro.gcloud.msdk.core.login.LoginInterface;
import com.syrotro.gcloud.msdk.login.GoogleLoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 16: Google Play Games, made once and called as the native host does. */
@RunWith(RobolectricTestRunner.class)
public class GoogleGameTest {
    /**
     * Kept static so the channel is created only once for the whole class.
     */
    private static GameInterface games;

    private Activity game;
    private LoginInterface login;

    @Before
    public void setUp() throws Exception {
        game = ChannelTestHost.startGame();
        login = create(LOGIN_FORMAT, "Google", "seq-init");
        // Only the first setUp creates the games channel; later tests reuse it.
        if (games == null) {
            games = create(GAME_FORMAT, "Google");
        }
    }

    /**
     * Checks that the next started screen is the games screen with the expected request code and
     * returns it so the test can answer it.
     */
    private ShadowActivity.IntentForResult gamesScreen(int requestCode) {
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GamesScreen.class.getName(), screen.intent.getComponent().getClassName());
        assertEquals(requestCode, screen.requestCode);
        return screen;
    }

    @Test
    public void setupSignsThePlayerInAndTheGamesCallsReport() throws Exception {
        // Before setup, showing a leaderboard fails at once with code 17.
        games.showLeaderBoard("board-1", "seq-early", "");
        lastRet(701, "seq-early", 712, 17);

        // Setup from signed out: the user chooses an account on the sign-in screen it opens.
        login.logout(GoogleLoginTest.params("seq-logout", 117));
        // idle() lets the logout finish so that setup starts from a signed-out state and opens the
        // sign-in screen.
        idle();
        games.setup("seq-setup", "");
        idle();
        ShadowActivity.IntentForResult screen = GoogleLoginTest.signInScreen(game, 10000);
        SignInScreen signIn = Robolectric.buildActivity(SignInScreen.class, screen.intent).setup().get();
        // The account is chosen on a real SignInScreen built from the started intent, and its
        // result code and intent are passed back to the game.
        signIn.choose(GoogleLoginTest.account(null));
        answer(game, screen, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // After a successful setup, the thirdMsg text includes the signed-in player's id,
        // "player-1".
        assertTrue(lastRet(701, "seq-setup", 711, 0).getString("thirdMsg").contains("player-1"));

        games.showLeaderBoard("board-1", "seq-board", "");
        // The leaderboard screen is expected with request code 10002 and the achievements screen
        // with 10001.
        answer(game, gamesScreen(10002), Activity.RESULT_OK, null);
        lastRet(701, "seq-board", 712, 0);

        games.setScore("board-1", 42, "seq-score", "");
        idle();
        lastRet(701, "seq-score", 713, 0);

        games.showAchievement("seq-achievements", "");
        // Cancelling the achievements screen reports code 2.
        answer(game, gamesScreen(10001), Activity.RESULT_CANCELED, null);
        lastRet(701, "seq-achievements", 714, 2);

        games.unlockAchieve("achievement-1", 0, "seq-unlock", "");
        idle();
        lastRet(701, "seq-unlock", 715, 0);

        // A nonzero count, here 3, exercises a second unlock path that must also report success.
        games.unlockAchieve("achievement-2", 3, "seq-increment", "");
        idle();
        lastRet(701, "seq-increment", 715, 0);
    }

    @Test
    public void cancelOnTheSignInScreenDuringSetupReportsTwo() throws Exception {
        login.logout(GoogleLoginTest.params("seq-logout", 117));
        idle();

        games.setup("seq-setup-cancel", "");
        idle();
        // Cancelling the sign-in screen opened by setup reports code 2 for setup.
        answer(game, GoogleLoginTest.signInScreen(game, 10000), Activity.RESULT_CANCELED, null);
        lastRet(701, "seq-setup-cancel", 711, 2);
    }
}
