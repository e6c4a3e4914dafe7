/*
 * Drives a WeChat QR login through showQRCode, scan, confirm, cancel and refusal, checking each
 * screen Intent the login starts and each result given to the listener. The phone field performs
 * the user's steps. After each step, nextScreen runs the main looper and takes the next started
 * Intent, which newIntent hands to the open WeChatQRCodeActivity controller. Results collect in
 * one list as "success " or "fail " followed by JSON, so tests count them and parse what follows
 * the prefix. setUp registers a fresh activity with MSDKPlatform, and tearDown releases it.
 */
package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeChatNativeQRLoginTest {
    /**
     * The tests perform the phone user's scan, confirmation and refusal through this object; the
     * cast gives access to those calls.
     */
    private final DiffDevOAuth phone = (DiffDevOAuth) DiffDevOAuthFactory.getDiffDevOAuth();
    /**
     * Listener reports in arrival order, so results.get(n) is the n-th outcome across every login
     * a test starts.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Prefixing each report lets a test tell success from failure, then strip the prefix with
     * substring before parsing the JSON.
     */
    private final WeChatNativeQRCodeListener listener = new WeChatNativeQRCodeListener() {
        @Override
        public void notifyLoginSuccess(String json) {
            results.add("success " + json);
        }

        @Override
        public void notifyLoginFail(String json) {
            results.add("fail " + json);
        }
    };
    private Activity game;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start the QR
        // screen and its shadow can list started activities.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the game activity as current and hooks its lifecycle before any login starts;
        // tearDown releases it so the next test starts clean.
        MSDKPlatform.setActivityCur(game);
        MSDKPlatform.registerMSDKLifeCycle(game);
    }

    @After
    public void tearDown() {
        MSDKPlatform.releaseActivity();
    }

    /** Lets the pending steps happen and returns the QR screen's Intent they started. */
    private Intent nextScreen(String action) {
        // Runs the tasks posted to the main thread by the previous step; without it the Intent may
        // not be started yet and the next line would fail.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Every screen Intent carries its action and the sequence id given to getInstance, here
        // "seq1".
        assertEquals(action, intent.getStringExtra("action"));
        assertEquals("seq1", intent.getStringExtra("mSeqId"));
        return intent;
    }

    private ActivityController<WeChatQRCodeActivity> showCode() {
        // The listener passed here is where every later outcome of this login lands.
        WeChatNativeQRLogin.getInstance("seq1").showQRCode(game, "nonce", "1700000000", "sig", "snsapi_x", listener);
        Intent ready = nextScreen(WeChatQRCodeActivity.ACTION_ON_QRCODE_READY);
        // The ready Intent names the QR image file under qrcode_img; the file must already exist
        // before the screen loads it.
        assertTrue(new File(ready.getStringExtra("qrcode_img")).isFile());
        // The screen is built from the ready Intent, so it opens in the "scan the code" state with
        // the image set.
        return Robolectric.buildActivity(WeChatQRCodeActivity.class, ready).setup();
    }

    /**
     * Resolves the view id by name at run time through getIdentifier, then reads the TextView's
     * current text.
     */
    private static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())))
                .getText().toString();
    }

    @Test
    public void showsTheCodeThenScannedThenReportsTheAuthCode() throws Exception {
        ActivityController<WeChatQRCodeActivity> qr = showCode();
        WeChatQRCodeActivity screen = qr.get();
        assertEquals("Scan the code with WeChat to log in", text(screen, "qrcode_status_tv"));
        assertNotNull(((ImageView) screen.findViewById(screen.getResources()
                .getIdentifier("qrcode_iv", "id", screen.getPackageName()))).getDrawable());

        // After the scan, the next Intent carries the scanned action; newIntent delivers it to the
        // screen already open rather than building a second one.
        phone.userScans();
        qr.newIntent(nextScreen(WeChatQRCodeActivity.ACTION_ON_QRCODE_SCANNED));
        assertEquals("Scanned", text(screen, "qrcode_status_tv"));
        assertEquals("Confirm the login in WeChat on your phone", text(screen, "qrcode_status_tv_prompt"));

        // Confirming with "code1" produces the auth action; the screen then finishes and exactly
        // one success is reported.
        phone.userConfirms("code1");
        qr.newIntent(nextScreen(WeChatQRCodeActivity.ACTION_ON_QRCODE_AUTH));
        assertTrue(screen.isFinishing());
        assertEquals(1, results.size());
        // Removes the 8-character "success " prefix before parsing.
        JSONObject ret = new JSONObject(results.get(0).substring("success ".length()));
        assertEquals("WeChat", ret.getString("channel"));
        assertEquals(1, ret.getInt("channelID"));
        // pluginData holds a JSON string, so it is parsed a second time to read the code.
        assertEquals("code1", new JSONObject(ret.getString("pluginData")).getString("code"));
    }

    @Test
    public void refusedAuthUserCancelAndRefusalReportFailure() throws Exception {
        // An empty signature and a null scope give failure code 3 at once, before any looper run,
        // so results.get(0) already exists.
        WeChatNativeQRLogin.getInstance("seq1").showQRCode(game, "nonce", "1700000000", "", null, listener);
        assertEquals(3, new JSONObject(results.get(0).substring("fail ".length())).getInt("code"));

        ActivityController<WeChatQRCodeActivity> qr = showCode();
        // Clicking qrcode_bt finishes the screen; the count is checked only after the controller
        // has paused, stopped and destroyed it.
        qr.get().findViewById(qr.get().getResources().getIdentifier("qrcode_bt", "id", game.getPackageName())).performClick();
        assertTrue(qr.get().isFinishing());
        qr.pause().stop().destroy();
        assertEquals(2, results.size());
        JSONObject cancel = new JSONObject(results.get(1).substring("fail ".length()));
        // Cancelling reports code 2 together with the sequence id.
        assertEquals(2, cancel.getInt("code"));
        assertEquals("seq1", cancel.getString("seqId"));

        // A third login with the same id: after the refusal, the auth Intent is never delivered to
        // a screen, yet a third result is already reported.
        showCode();
        phone.userRefuses();
        nextScreen(WeChatQRCodeActivity.ACTION_ON_QRCODE_AUTH);
        assertEquals(3, results.size());
        // A refusal reports code 2, the same code as a cancel.
        assertEquals(2, new JSONObject(results.get(2).substring("fail ".length())).getInt("code"));
    }
}
