/*
 * Drives MSDKBindUI through its dialog: the test fills the email and code fields, clicks, and
 * hands the UI the results the native host would send back. Those results go in through
 * checkHandleInBindUI and checkHandleAccountRetInBindUI, and outgoing requests are read from
 * NativeHost records. The resend countdown and the closing after success depend on time, which is
 * advanced with the main looper's clock. Each test opens a new dialog on a fresh GameActivity set
 * as the platform's current activity, and clears that activity afterwards.
 */
package com.syrotro.gcloud.msdk.api.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.account.MSDKAccountRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.example.GameActivity;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.host.ShadowIT;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 6: the email bind screen; the test plays the native host that opens it and answers. */
@RunWith(RobolectricTestRunner.class)
public class MSDKBindUITest {
    /**
     * Every answer handed to the UI uses this sequence id, and the cancel report must carry it
     * back.
     */
    private static final String SEQ = "seq-bind";
    private static final String EMAIL = "player@example.com";

    private MSDKBindUI ui;
    private Dialog dialog;

    @Before
    public void open() {
        NativeHost.clear();
        MSDKPlatform.setActivityCur(Robolectric.buildActivity(GameActivity.class).setup().get());
        MSDKLoginParams params = new MSDKLoginParams();
        // countDownTime sets the resend countdown to 5 seconds, which the timing checks below rely
        // on.
        params.extraJson = "{\"countDownTime\":5}";
        ui = new MSDKBindUI();
        ui.openBindUI(SEQ, params);
        // The UI shows a Dialog, and ShadowDialog gives the newest one shown.
        dialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void release() {
        MSDKPlatform.setActivityCur(null);
    }

    private <T extends View> T view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void next(String email) {
        ((EditText) view(R.id.msdk_bind_email_input_edittext)).setText(email);
        view(R.id.msdk_bind_ui_email_next_button).performClick();
    }

    private void canBindAnswer(boolean canBind) {
        MSDKLoginRet ret = new MSDKLoginRet(128, 0);
        // Method 128 answers the canBind request, and isRegister is set opposite to canBind here.
        ret.extraJson = "{\"canBind\":" + canBind + ",\"isRegister\":" + !canBind + "}";
        ui.checkHandleInBindUI(ret, SEQ);
    }

    private static void idle(int seconds) {
        // idleFor advances the main looper's clock and runs the tasks due by then, which is what
        // ticks the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bindsTheEmailWithTheEnteredCode() throws Exception {
        TextView terms = view(R.id.msdk_bind_ui_terms_and_policy_text);
        assertEquals("I agree to the Terms of Service and the Privacy Policy.", terms.getText().toString());
        // The terms text carries two clickable spans: terms first, privacy second.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        links[0].onClick(terms);
        // Each link opens its URL through the WebView facade.
        assertEquals("http://127.0.0.1/terms", NativeHost.last("MSDKWebView.openUrl").args[0]);
        links[1].onClick(terms);
        assertEquals("http://127.0.0.1/privacy", NativeHost.last("MSDKWebView.openUrl").args[0]);

        // Next needs both an email and the ticked box
        CheckBox agree = view(R.id.msdk_bind_ui_send_email_notice_checkbox);
        ((EditText) view(R.id.msdk_bind_email_input_edittext)).setText(EMAIL);
        // Next stays disabled until the box is ticked, and is disabled again once the email is
        // emptied.
        assertFalse(view(R.id.msdk_bind_ui_email_next_button).isEnabled());
        agree.setChecked(true);
        assertTrue(view(R.id.msdk_bind_ui_email_next_button).isEnabled());
        ((EditText) view(R.id.msdk_bind_email_input_edittext)).setText("");
        assertFalse(view(R.id.msdk_bind_ui_email_next_button).isEnabled());

        // A malformed address shows the email notice and sends no canBind request.
        next("not-an-email");
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_email_notice_textview).getVisibility());
        assertNull(NativeHost.last("MSDKLogin.canBind"));

        next(EMAIL);
        Object[] canBind = NativeHost.last("MSDKLogin.canBind").args;
        assertEquals("Passport", canBind[0]);
        // canBind goes to the Passport channel with the email inside a JSON argument under
        // account.
        assertEquals(EMAIL, new JSONObject((String) canBind[1]).getString("account"));

        canBindAnswer(true);
        // A true canBind makes the UI request both the receive email and a verification code for
        // the address.
        assertEquals(EMAIL, NativeHost.last("MSDKAccount.getReceiveEmail").args[1]);
        assertEquals(EMAIL, NativeHost.last("MSDKAccount.requestVerifyCode").args[1]);

        MSDKAccountRet receiveEmail = new MSDKAccountRet();
        // A result of method 1317 switches from the email screen to the code screen.
        receiveEmail.methodNameID = 1317;
        ui.checkHandleAccountRetInBindUI(receiveEmail, SEQ);
        assertEquals(View.INVISIBLE, view(R.id.layout_msdk_bind_ui_enter_email).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_enter_verify_code_home_layout).getVisibility());
        assertEquals("A verification code was sent to " + EMAIL + ".", text(R.id.msdk_bind_verification_sent_notification));

        idle(2);
        // Two seconds into the five-second countdown the label reads 3; at six seconds it is back
        // to Resend.
        assertEquals("3", text(R.id.msdk_bind_resend));
        idle(4);
        assertEquals("Resend", text(R.id.msdk_bind_resend));
        view(R.id.msdk_bind_resend).performClick();
        // Clicking Resend requests a second code and restarts the countdown: one second later the
        // label reads 4.
        assertEquals(2, NativeHost.calls("MSDKAccount.requestVerifyCode").size());
        idle(1);
        assertEquals("4", text(R.id.msdk_bind_resend));

        ((EditText) view(R.id.msdk_bind_verify_code_layout)).setText("123456");
        view(R.id.msdk_bind_ui_email_confirm_button).performClick();
        Object[] bind = NativeHost.last("MSDKLogin.bind").args;
        assertEquals("Passport", bind[0]);
        JSONObject extra = new JSONObject((String) bind[3]);
        // The six-digit code is sent as a number, not a string.
        assertEquals(123456, extra.getInt("verifyCode"));
        assertEquals(EMAIL, extra.getString("account"));

        // A failed bind result of method 113 shows its message under the code field.
        ui.checkHandleInBindUI(new MSDKLoginRet(113, 1, "code expired", 0, ""), SEQ);
        assertEquals(View.VISIBLE, view(R.id.msdk_bind_verify_code_notice).getVisibility());
        assertEquals("code expired", text(R.id.msdk_bind_verify_code_notice));
        // With an empty message and a fourth argument of 2114, the notice shows the fixed
        // invalid-code text instead.
        ui.checkHandleInBindUI(new MSDKLoginRet(113, 1, "", 2114, ""), SEQ);
        assertEquals("Please enter a valid verification code.", text(R.id.msdk_bind_verify_code_notice));

        // retCode 0 shows the success layout, and the dialog closes itself within three seconds.
        ui.checkHandleInBindUI(new MSDKLoginRet(113, 0), SEQ);
        assertEquals(View.VISIBLE, view(R.id.msdk_bindui_success_layout).getVisibility());
        assertEquals("You are all set!", text(R.id.msdk_bind_ui_success_textview));
        idle(3);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registeredEmailShowsAccountExistsAndSendsNoCode() {
        next(EMAIL);
        // canBind false with isRegister true shows the already-linked notice and stops before any
        // code request.
        canBindAnswer(false);

        assertEquals("This email is already linked to another account.", text(R.id.msdk_bind_email_notice_textview));
        assertNull(NativeHost.last("MSDKAccount.requestVerifyCode"));
    }

    @Test
    public void closeReportsCancelToTheHost() throws Exception {
        view(R.id.msdk_bind_ui_close).performClick();

        // Closing reports to observer 101 with method 127, retCode 2 and the sequence id.
        Object[] ret = NativeHost.last(ShadowIT.RET).args;
        assertEquals(101, ret[0]);
        JSONObject json = new JSONObject((String) ret[1]);
        assertEquals(127, json.getInt("methodNameID"));
        assertEquals(2, json.getInt("retCode"));
        assertEquals(SEQ, ret[2]);
        assertFalse(dialog.isShowing());
    }
}
