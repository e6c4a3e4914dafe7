/*
 * Inflates the email verify code screen of the bind UI into a ViewStub and connects it to the
 * platform's bind and verify code calls. The constructor does all setup: it inflates the stub,
 * looks up the views, sets each label for the given locale, and hooks up the confirm button, the
 * resend text and the shared countdown timer. Confirm reads the entered code, builds a JSON of
 * account, code, language and email choice, sends it through Login.bind, then tells the listener.
 * Resend requests a new code and restarts the countdown, whose ticks and finish rewrite the resend
 * text. destroyView stops the timer and drops the view references.
 */
package com.syrotro.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.Locale;

import org.json.JSONObject;

public class MSDKBindUIEnterVerifyCodeLayout {
    private Activity mActivity;
    private ViewStub mEnterVerifyCodeViewStub;
    private ViewGroup mEnterVerifyCodeLayout;
    private ViewGroup mReceiveEmailCheckBoxGroup;
    private TextView mEnterVerifyCodeTitleTextView;
    private TextView mVerifyCodeSentTextView;
    private TextView mVerifyCodeNoticeTextView;
    private TextView mNotGetCodeTextView;
    private CheckBox mReceiveEmailChekbox;
    private TextView mReceiveEmailTextView;
    private TextView mResendTextView;
    private MSDKVerifyCodeView mVerifyCodeView;
    private Button mConfirmButton;

    private boolean isInputCompleted;
    /**
     * Holds the code read on the last confirm click, after any cut to the configured length; it is
     * overwritten on each click.
     */
    private String mEnteredVerifyCode = "";
    private int mCountDownTime;
    /**
     * Points at the shared singleton timer while this layout may cancel it; it is set to null on
     * finish or cancel, so cancelTimer here does nothing once the countdown has ended.
     */
    private MSDKCountDownTimer mTimer;
    private String mEmailAccount;
    private RelativeLayout mBindEnterVerifyCodeHomeLayout;
    /**
     * Locale used for every label read through ResourceUtil, including the resend label restored
     * when the countdown finishes.
     */
    private Locale currentLocale = null;

    /**
     * Told only after a bind request has been sent; empty or unreadable codes return before that
     * point.
     */
    private MSDKBindUIEnterVerifyCodeLayout.OnClickListener listener;

    public MSDKBindUIEnterVerifyCodeLayout(Activity activity, ViewStub viewStub, int countDownTime, String emailAccount, Locale locale) {
        mActivity = activity;
        mCountDownTime = countDownTime;
        mEmailAccount = emailAccount;

        currentLocale = locale;

        mEnterVerifyCodeViewStub = viewStub;
        // The layout resource has to be set before inflate, which replaces the stub with that
        // layout and returns its root; a ViewStub can be inflated only once, so each instance
        // needs a stub that has not been inflated yet.
        mEnterVerifyCodeViewStub.setLayoutResource(R.layout.layout_msdk_bind_ui_enter_verifycode);
        //使用inflate()将布局载入，此时ViewStub已经显示了
        mEnterVerifyCodeLayout = (ViewGroup)mEnterVerifyCodeViewStub.inflate();

        mReceiveEmailChekbox = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_ui_receive_email_notice_checkbox);
        mVerifyCodeSentTextView = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_verification_sent_notification);
        mEnterVerifyCodeTitleTextView = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_enter_verifycode_title);
        mVerifyCodeNoticeTextView = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_verify_code_notice);
        mNotGetCodeTextView = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_not_get_code_textview);
        mReceiveEmailTextView = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_receive_email);
        mBindEnterVerifyCodeHomeLayout = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_enter_verify_code_home_layout);
        mReceiveEmailCheckBoxGroup = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_receive_email_check_group);

        // Runs after the sent-notice view has been found, so the null check inside passes and the
        // notice with the colored address is built now.
        setEmailAccount(mEmailAccount);

        String enterVerifyCodeTitle = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_enter_verification_code);
        mEnterVerifyCodeTitleTextView.setText(enterVerifyCodeTitle);

        String verifyCodeNotice = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_enter_valid_verification_code);
        mVerifyCodeNoticeTextView.setText(verifyCodeNotice);

        String notGetCodeText = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_not_get_verification_code);
        mNotGetCodeTextView.setText(notGetCodeText);

        String receiveEmailText = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_receive_email_notice);
        mReceiveEmailTextView.setText(receiveEmailText);

        mVerifyCodeView = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_verify_code_layout);
        mVerifyCodeView.setInputCompleteListener(new MSDKVerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
            }

            @Override
            public void invalidContent() {
            }
        });

        mConfirmButton = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_ui_email_confirm_button);
        String confirmText = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_button_confirm);
        mConfirmButton.setText(confirmText);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JSONObject extra = new JSONObject();
                try {
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_TYPE, "loginWithCode");

                    // Read at click time, so the code is whatever the code view holds at that
                    // moment.
                    mEnteredVerifyCode = mVerifyCodeView.getEditContent();
                    if( mEnteredVerifyCode == null || mEnteredVerifyCode.isEmpty() ) {
                        MSDKLog.d("#### test - please input verifycode");
                        return ;
                    }

                    // 按配置的验证码长度截取输入内容
                    int verifyCodeLengthConfig = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_VERIFY_CODE_LENGTH, MSDKVerifyCodeView.CODE_LENGTH);
                    // The entry is cut only when the configured length is below CODE_LENGTH; e.g.
                    // a config of 4 and an entry of 123456 sends 1234, while a config equal to or
                    // above CODE_LENGTH keeps the whole entry.
                    if( verifyCodeLengthConfig < MSDKVerifyCodeView.CODE_LENGTH ) {
                        mEnteredVerifyCode = mEnteredVerifyCode.substring(0, verifyCodeLengthConfig);
                    }

                    // Sent as an int, so leading zeros do not survive: an entry of 012345 goes out
                    // as 12345.
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_VERIFYCODE, Integer.parseInt(mEnteredVerifyCode));
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT, mEmailAccount);
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_ACCOUNT_TYPE, MSDKBindUI.MSDK_PASSPORT_ACCOUNT_TYPE);

                    // The language falls back to en_US when the config has no value for this key.
                    String langType = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANG_TYPE_PARAM,"en_US");
                    extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_LANGUAGE_TYPE, langType);

                    // The checkbox maps to 1 or 0, so a checked box sends isReceiveEmail as 1.
                    if ( mReceiveEmailChekbox.isChecked()) {
                        extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_IS_RECEIVE_EMAIL, 1);
                    } else {
                        extra.put(MSDKLoginUIConst.MSDK_LOGIN_UI_IS_RECEIVE_EMAIL, 0);
                    }

                } catch (Exception e) {
                    // A code that cannot be cut or read as a number stops here, like an empty one:
                    // no bind is sent and the listener is not told.
                    MSDKLog.e("parse json error: " + e.getMessage());
                    return;
                }

                String extraJson = extra.toString();
                // All bind data travels in the JSON; the other two string arguments are sent
                // empty.
                MSDKPlatform.Login.bind(MSDKBindUI.MSDK_BIND_UI_CHANNEL, "", "", extraJson);

                // Notified right after bind is called, not after it succeeds, since this code does
                // not wait for a result.
                if( listener != null )
                    listener.onConfirmButtonClick();
            }
        });

        mResendTextView = mEnterVerifyCodeLayout.findViewById(R.id.msdk_bind_resend);
        String resendText = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_resend);
        mResendTextView.setText(resendText);
        mResendTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MSDKLog.d("resend verify code button clicked");
                // 发送验证码请求
                String langType = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANG_TYPE_PARAM,"en_US");
                // Uses the current mEmailAccount, so a call to setEmailAccount changes where later
                // codes are sent.
                MSDKPlatform.Account.requestVerifyCode(MSDKBindUI.MSDK_BIND_UI_CHANNEL, mEmailAccount, MSDKBindUI.MSDK_LOGIN_WITH_CODE_TYPE, MSDKBindUI.MSDK_PASSPORT_ACCOUNT_TYPE, langType, "", "");

                // 重发验证码后，倒计时从头计时
                if( mResendTextView != null ) {
                    // Restarts the countdown from its full length even while one is running;
                    // mTimer is reassigned because onTimerFinish or cancelTimer may have set it to
                    // null.
                    MSDKCountDownTimer.getInstance().cancelTimer();
                    mTimer = MSDKCountDownTimer.getInstance();
                    mTimer.startTimer();
                }
            }
        });

        mTimer = MSDKCountDownTimer.getInstance();
        // The singleton keeps a single listener, so this replaces any listener set before and the
        // most recently built layout receives all ticks.
        mTimer.setMSDKCountDownTimerListener(new MSDKCountDownTimer.MSDKCountDownTimerListener() {
            @Override
            public void onTimerTick(long millisUntilFinish) {
                // 收到倒计时消息，更新界面显示
                if( mResendTextView != null ) {
                    // Shows whole seconds left by integer division, e.g. 45700 ms shows 45.
                    mResendTextView.setText(millisUntilFinish / 1000 + "");
                }
            }

            @Override
            public void onTimerFinish() {
                if (mResendTextView != null) {
                    // Puts back the localized resend label once the count reaches zero.
                    String resendText = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_resend);
                    mResendTextView.setText(resendText);
                }

                // Cleared so that cancelTimer in destroyView skips a timer that has already
                // finished.
                mTimer = null;
            }
        });
    }

    /**
     * Must not be called after destroyView, which sets mEnterVerifyCodeLayout to null and leaves
     * nothing to update.
     */
    public void setVisibility(int visibility) {
        mEnterVerifyCodeLayout.setVisibility(visibility);
    }

    /**
     * Stops the shared timer only while this layout still holds it; the timer's state then goes
     * back to STOP.
     */
    private void cancelTimer() {
        if( mTimer != null ) {
            mTimer.cancelTimer();
            mTimer = null;
        }
    }
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; the null check turns
     * calls after destroyView into no-ops.
     */
    public void showVerifyCodeNotice(int visible) {
        if( mVerifyCodeNoticeTextView != null ) {
            mVerifyCodeNoticeTextView.setVisibility(visible);
        }
    }

    /**
     * Replaces the localized notice text set in the constructor; does nothing after destroyView.
     */
    public void setVerifyCodeNoticeText(String msg) {
        if( mVerifyCodeNoticeTextView != null ) {
            mVerifyCodeNoticeTextView.setText(msg);
        }
    }

    public void showEnterVerifyCodeHome(int visible) {
        if( mBindEnterVerifyCodeHomeLayout != null ) {
            mBindEnterVerifyCodeHomeLayout.setVisibility(visible);
        }
    }

    /**
     * Cancels the countdown, then drops the views; the timer listener stays set on the singleton,
     * but its null checks on mResendTextView make any later callback do nothing here.
     */
    public void destroyView() {
        cancelTimer();

        mEmailAccount = null;
        mActivity = null;
        mEnterVerifyCodeTitleTextView = null;
        mEnterVerifyCodeViewStub = null;
        mEnterVerifyCodeLayout = null;
        mReceiveEmailChekbox = null;
        mNotGetCodeTextView = null;
        mReceiveEmailCheckBoxGroup = null;
        mVerifyCodeSentTextView = null;
        mConfirmButton = null;
        mResendTextView = null;
        mVerifyCodeView = null;
        mReceiveEmailTextView = null;
        mBindEnterVerifyCodeHomeLayout = null;
        mVerifyCodeNoticeTextView = null;
    }

    /**
     * The new address is kept for confirm and resend even after destroyView, when the notice text
     * can no longer be updated.
     */
    public void setEmailAccount(String emailAccount) {
        mEmailAccount = emailAccount;
        if( mVerifyCodeSentTextView != null ) {
            String verificationSentFormat = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_verification_sent_notification);
            String verificationSent = String.format(verificationSentFormat, mEmailAccount);

            int emailColorValue = mActivity.getResources().getColor(R.color.msdk_clickable_text_color_2d98d3);
            int index = verificationSent.indexOf(String.valueOf(mEmailAccount));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(emailColorValue);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(verificationSent);
            // SPAN_EXCLUSIVE_INCLUSIVE extends the color to text inserted later at the end of the
            // address, but not at its start.
            spanBuilder.setSpan(foregroundColorSpan, index, index + mEmailAccount.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mVerifyCodeSentTextView.setText(spanBuilder);
        }
    }

    public interface OnClickListener {
         void onConfirmButtonClick();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops confirm notifications.
     */
    public void setListener(MSDKBindUIEnterVerifyCodeLayout.OnClickListener listener){
        this.listener =listener;
    }

    /**
     * 显示或隐藏“我想收到关于账户的邮箱控制组”
     */
    public void setReceiveEmailGroupVisible(int visible) {
        if( mReceiveEmailCheckBoxGroup != null ) {
            mReceiveEmailCheckBoxGroup.setVisibility(visible);
        }
    }
}
