/*
 * Exercises SchemeActivity with VIEW intents built from a link. A link of the accepted scheme is
 * passed on to the game as one string extra per query parameter, and the activity finishes. After
 * the game starts, the link is reported to the native host. Other schemes start nothing and leave
 * SCHEME_URI unset. reset runs before and after each test because SCHEME_URI and the platform's
 * registrations are static and outlive an activity.
 */
package com.syrotro.gcloud.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.TestHost;
import com.syrotro.gcloud.msdk.host.ShadowIT;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Before
    @After
    public void reset() {
        TestHost.reset();
    }

    private static SchemeActivity open(String link) {
        // setup drives the activity through create, start and resume, so whatever it does on
        // launch has already happened when this returns.
        return Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void linkReachesGameWithItsQueryAndIsReportedOnNextStart() throws Exception {
        SchemeActivity scheme = open("itopmsdk://open?room=12&name=a%20b");

        Intent toGame = shadowOf(scheme).getNextStartedActivity();
        assertTrue(scheme.isFinishing());
        assertEquals("com.syrotro.gcloud.msdk.example.GameActivity", toGame.getComponent().getClassName());
        assertEquals("12", toGame.getStringExtra("room"));
        assertEquals("a b", toGame.getStringExtra("name"));
        // The marker extra tells the game that the start came from a link.
        assertEquals("true", toGame.getStringExtra(SchemeActivity.FROM_MSDK_SCHEME_ACTIVITY));

        // Starting the game with the forwarded intent is what triggers the report read below.
        TestHost.startGame(toGame);

        MSDKRet ret = new MSDKRet(ShadowIT.lastRet(102));
        assertEquals(120, ret.methodNameID);
        assertEquals(0, ret.retCode);
        // The report carries the query inside extraJson under params as a JSON string, so it is
        // parsed twice.
        JSONObject params = new JSONObject(new JSONObject(ret.extraJson).getString("params"));
        assertEquals("12", params.getString("room"));
        // Unlike the extras, the reported value keeps its percent escape: a%20b here against a b
        // above.
        assertEquals("a%20b", params.getString("name"));
    }

    @Test
    public void anEscapedAmpersandOrEqualsStaysInItsValue() {
        Intent toGame = shadowOf(open("itopmsdk://open?q=a%26b%3Dc&room=12")).getNextStartedActivity();

        // %26 and %3D are decoded only after the query is split, so q holds a&b=c and no key b
        // appears.
        assertEquals("a&b=c", toGame.getStringExtra("q"));
        assertEquals("12", toGame.getStringExtra("room"));
        assertNull(toGame.getStringExtra("b"));
    }

    @Test
    public void otherSchemeStartsNothing() {
        SchemeActivity scheme = open("https://open?room=12");

        assertTrue(scheme.isFinishing());
        assertNull(shadowOf(scheme).getNextStartedActivity());
        assertNull(SchemeActivity.SCHEME_URI);
    }
}
