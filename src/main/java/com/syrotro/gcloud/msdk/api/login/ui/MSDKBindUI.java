/*
 * Runs an email-binding screen over the current activity. openBindUI reads the countdown length,
 * terms and privacy URLs and locale settings, then initBindUIView builds the container either as a
 * non-cancelable transparent dialog or as a child of the activity's content view, chosen by
 * isUE4Engine. The Next button validates the email and calls canBind. Platform results come back
 * through checkHandleInBindUI (canBind and bind results) and checkHandleAccountRetInBindUI
 * (receive-email status, which opens the verify-code page). A shared MSDKCountDownTimer singleton
 * limits verify-code requests, and destroyBindUIView clears the view references so the next open
 * inflates everything again.
 */
package com.syrotro.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.account.MSDKAccountRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.api.webview.MSDKWebViewReqInfo;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener of the verify-code layout; it registers itself with setListener(this) each
 * time the verify-code page is shown.
 */
public class MSDKBindUI implements MSDKBindUIEnterVerifyCodeLayout.OnClickListener {

    /**
     * Channel name passed to canBind, getReceiveEmail and requestVerifyCode.
     */
    public static final String MSDK_BIND_UI_CHANNEL = "Passport";
    /**
     * Sent as "accountType" in the canBind JSON and as the account type argument of the Account
     * calls.
     */
    public static final int MSDK_PASSPORT_ACCOUNT_TYPE = 1;
    /**
     * Passed as the code-type argument of requestVerifyCode.
     */
    public static final int MSDK_LOGIN_WITH_CODE_TYPE = 2;
    /**
     * Only an exact match of the configured language with this value turns on right-to-left layout
     * for the container and the email field.
     */
    public static final String MSDK_BINDUI_ARABIC_LANGUAGE = "ar";

    private Activity mActivity;
    private ViewGroup mParentLayout;
    private ViewGroup mCurrentView;
    private ViewGroup mBindUIContainerLayout;
    private MSDKBindUIDialog mBindUIContainerDialog;
    private RelativeLayout mCloseButton;
    private RelativeLayout mBackButton;
    private Button mNextButton;
    private EditText mEmailEditText;
    private TextView mNoticeTextView;
    private ViewGroup mBindUIEnterEmailLayout;
    private MSDKBindUIEnterVerifyCodeLayout mBindUIEnterVerifyCodeLayout;
    private ViewGroup mBindUISuccessLayout;
    private TextView mEmailTitleTextView;
    private TextView mSuccessTextView;
    private String mEmailAccount;
    private String mSeqId;
    /**
     * True when Next is pressed with the same non-empty email as the previous press; it decides
     * whether a running countdown is kept or restarted.
     */
    private boolean mSameEmail;
    /**
     * Set from the getReceiveEmail result and used to hide or show the receive-email group on the
     * verify-code page.
     */
    private boolean mIsAlreadyReceiveEmail;
    /**
     * Gates both checkHandle methods, so results that arrive while the screen is closed are
     * reported as not handled.
     */
    private boolean isBindUIOpen = false;
    private boolean isUE4Engine = true;
    /**
     * Defaults to 60 on every open unless extraJson overrides it. It is pushed into
     * MSDKCountDownTimer and used as the starting value when no countdown is running.
     */
    private int mCountDownTime;

    /**
     * Config keys read through IT.getConfig; the two URL keys decide whether the terms checkbox
     * group appears.
     */
    public static String MSDK_BIND_UI_LANG_TYPE_PARAM = "MSDK_BIND_UI_LANG_TYPE_PARAM";
    public static String MSDK_BIND_UI_TERMS_OF_SERVICES_URL = "MSDK_BIND_UI_TERMS_OF_SERVICES_URL";
    public static String MSDK_BIND_UI_PRIVACY_POLICY_URL = "MSDK_BIND_UI_PRIVACY_POLICY_URL";
    public static String MSDK_BIND_UI_VERIFY_CODE_LENGTH = "MSDK_BIND_UI_VERIFY_CODE_LENGTH";
    public static String MSDK_BIND_UI_LANGUAGE_ANDROID = "MSDK_BIND_UI_LANGUAGE_ANDROID";
    public static String MSDK_BIND_UI_COUNTRY_ANDROID = "MSDK_BIND_UI_COUNTRY_ANDROID";

    /**
     * Keys looked up in MSDKLoginParams.extraJson; only the countdown key is read in this class.
     */
    public static final String MSDK_BIND_UI_IS_UE4_ENGINE = "isUE4Engine";
    public static final String MSDK_BIND_UI_COUNT_DOWN_TIME = "countDownTime";

    private String termsUrl = "";
    private String privacyUrl = "";
    /**
     * True only when both URLs are configured and neither is "NONE". While it is true, Next also
     * needs the policy checkbox to be ticked.
     */
    private boolean shouldShowCheckboxGroup;
    /**
     * Every localized string on the screen is fetched through ResourceUtil with this locale rather
     * than the activity's own configuration.
     */
    private Locale currentLocale = null;

    private TextView mTermsAndPolicyTextView;
    private CheckBox mPolicyCheckBox;
    private ViewGroup mTermsPolicyCheckGroup;

    /**
     *
     * @param seqId 序列号
     * @param params 界面化登录相关参数
     */
    public void openBindUI(String seqId, MSDKLoginParams params) {
        MSDKLog.d("openBindUI invoked");

        // Kept so that the close callback reports under the same sequence id that opened the
        // screen.
        mSeqId = seqId;

        // This is reset on every open, and the same flag later chooses how destroyBindUIView tears
        // the UI down.
        isUE4Engine = true;
        mCountDownTime = 60;

        // A "countDownTime" entry in extraJson replaces the 60 default; a return of -1 from
        // IT.getJsonInt leaves the default in place.
        if (params != null && params.extraJson.length() > 0) {
            int customCountDownTime = IT.getJsonInt(params.extraJson, MSDKBindUI.MSDK_BIND_UI_COUNT_DOWN_TIME);
            if (customCountDownTime != -1) {
                mCountDownTime = customCountDownTime;
            }
        }
        // The timer singleton gets its length before any view exists, because the verify-code page
        // later reads its state and remaining time.
        MSDKCountDownTimer.setCountDownTime(mCountDownTime);

        termsUrl = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_TERMS_OF_SERVICES_URL, "");

        privacyUrl = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_PRIVACY_POLICY_URL, "");

        // For example, with terms set to a URL and privacy set to "NONE", the flag ends up false,
        // the group is hidden and Next depends only on the email text.
        shouldShowCheckboxGroup = true;
        if (("NONE".equals(termsUrl)) || ("".equals(termsUrl))) {
            shouldShowCheckboxGroup = false;
        }
        if (("NONE".equals(privacyUrl)) || ("".equals(privacyUrl))) {
            shouldShowCheckboxGroup = false;
        }

        // Language and country are lowercased before building the Locale: lang "AR" with country
        // "EG" gives Locale("ar","eg"). The country default "NONE" yields a language-only locale,
        // and an empty language falls back to the device default.
        String langConfig = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANGUAGE_ANDROID,"");
        String countryConfig = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_COUNTRY_ANDROID,"NONE");
        if (!langConfig.isEmpty()) {
            MSDKLog.d("[ " + seqId + " ]   is "+langConfig);
            if (!countryConfig.isEmpty() && !countryConfig.equals("NONE")) {
                currentLocale = new Locale(langConfig.toLowerCase(), countryConfig.toLowerCase());
            } else {
                currentLocale = new Locale(langConfig.toLowerCase());
            }
        } else {
            currentLocale = Locale.getDefault();
        }

        initBindUIView();
    }

    //创建换绑UI弹框
    private void initBindUIView() {
        MSDKLog.d("initLoginUIView invoked");

        // The activity is fetched again on each open so the screen attaches to whatever activity
        // is current at that moment.
        setActivity(MSDKPlatform.getActivityCur());

        isBindUIOpen = true;

        LayoutInflater layoutInflater = null;

        // In the content-view branch the inflater comes from the activity, and the parent is the
        // activity's android.R.id.content view, looked up only when not already cached.
        if (!isUE4Engine) {
            MSDKLog.d("initBindUIView - Unity implementation");
            layoutInflater = LayoutInflater.from(mActivity);
            if (mParentLayout == null) {
                mParentLayout = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            }

        } else {
            MSDKLog.d("initBindUIView - UE4 implementation");
            layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflation happens only while the container is null. destroyBindUIView nulls it, so each
        // open after a close inflates a fresh tree. The RTL switch compares the raw config value
        // case-sensitively and needs API 17, where setLayoutDirection was added.
        if(mBindUIContainerLayout == null){
            mBindUIContainerLayout = (ViewGroup) layoutInflater.inflate(R.layout.msdk_bind_ui_container, null, false);
            String langConfig = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANGUAGE_ANDROID,"");
            if (!langConfig.isEmpty() && langConfig.equals(MSDK_BINDUI_ARABIC_LANGUAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mBindUIContainerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

        if (!isUE4Engine) {
            MSDKLog.d("initBindUIView - Unity implementation");
            mCurrentView = mBindUIContainerLayout;
            mParentLayout.addView(mCurrentView);
            mBindUIContainerLayout.setVisibility(View.VISIBLE);
        } else {
            MSDKLog.d("initBindUIView - UE4 implementation");
            // Because the dialog is not cancelable, the back key and outside taps do not dismiss
            // it; only the close button or the post-bind timer tears it down. The dim amount is
            // set after show so the screen behind stays undimmed.
            mBindUIContainerDialog = new MSDKBindUIDialog(mActivity, R.style.DialogTransparentFullScreen);
            mBindUIContainerDialog.setCancelable(false);
            mBindUIContainerDialog.setContentView(mBindUIContainerLayout);
            mBindUIContainerDialog.show();
            mBindUIContainerDialog.getWindow().setDimAmount(0);
        }

        mEmailTitleTextView = mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_title);
        String emailTitleString = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_enter_your_email);
        mEmailTitleTextView.setText(emailTitleString);

        mEmailEditText = mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_input_edittext);
        String langConfig = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANGUAGE_ANDROID,"");
        if (!langConfig.isEmpty() && langConfig.equals(MSDK_BINDUI_ARABIC_LANGUAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mEmailEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        // Keeps the IME from replacing the field with its full-screen extract editor, for example
        // in landscape.
        mEmailEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEmailEditText != null) {
                    String content = mEmailEditText.getText().toString();
                    if (null != content && !content.isEmpty()) {
                        mEmailEditText.setTypeface(null, Typeface.NORMAL);
                        mEmailEditText.setTextSize(0, mActivity.getResources().getDimension(R.dimen.msdk_bind_ui_text_size_17_5));
                    } else {
                        mEmailEditText.setTypeface(null, Typeface.ITALIC);
                    }
                }
                // Next is enabled only when the email is non-empty and, when the group is shown,
                // the checkbox is ticked. The checkbox listener below applies the same rule so
                // both inputs stay in sync.
                if (shouldShowCheckboxGroup) {
                    if (mEmailEditText.getText().length() > 0 && mPolicyCheckBox.isChecked()) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                } else {
                    if (mEmailEditText.getText().length() > 0) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                }
            }
        });

        mNoticeTextView = mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_notice_textview);
        String enterValidEmailNoticeString = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_please_enter_valid_email);
        mNoticeTextView.setText(enterValidEmailNoticeString);

        mBindUIEnterEmailLayout = mBindUIContainerLayout.findViewById(R.id.layout_msdk_bind_ui_enter_email);
        mBindUISuccessLayout = mBindUIContainerLayout.findViewById(R.id.msdk_bindui_success_layout);
        mSuccessTextView = mBindUISuccessLayout.findViewById(R.id.msdk_bind_ui_success_textview);
        String successText = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_you_are_all_set);
        mSuccessTextView.setText(successText);

        mTermsPolicyCheckGroup = mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_check_group);
        if (shouldShowCheckboxGroup) {
            mTermsAndPolicyTextView = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_terms_and_policy_text);

            final String andStringFormat = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_and);
            final String termStringValue = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_terms_of_service);
            final String privacyPolicyValue = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_privacy_policy);

            // The spans are placed by indexOf on the formatted result, so they cover the inserted
            // texts wherever the translation puts them. With a format such as "%1$s and %2$s",
            // "Terms of Service" spans 0–16 and "Privacy Policy" spans 21–35.
            final String termsAndPrivacy = String.format(andStringFormat, termStringValue, privacyPolicyValue);
            final int highlightColorValue = mActivity.getResources().getColor(R.color.msdk_clickable_text_color_2d98d3);
            final int indexOfTermString  = termsAndPrivacy.indexOf(termStringValue);
            final int indexOfPolicyString = termsAndPrivacy.indexOf(privacyPolicyValue);
            final SpannableStringBuilder spanBuilder = new SpannableStringBuilder(termsAndPrivacy);

            // Tapping the terms text opens termsUrl in the platform webview.
            ClickableSpan termsClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    MSDKLog.d("## terms is clicked");
                    MSDKPlatform.WebView.openUrl(termsUrl, MSDKWebViewReqInfo.WEBVIEW_SCREEN_DEFAULT, false, true, "", false);
                }
            };
            ClickableSpan policyClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MSDKLog.d("## policy is clicked");
                    if (!privacyUrl.isEmpty()) {
                        MSDKPlatform.WebView.openUrl(privacyUrl, MSDKWebViewReqInfo.WEBVIEW_SCREEN_DEFAULT, false, true, "", false);
                    }
                }
            };

            spanBuilder.setSpan(termsClickableSpan, indexOfTermString, indexOfTermString + termStringValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(policyClickableSpan, indexOfPolicyString, indexOfPolicyString + privacyPolicyValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // These span subclasses only set the paint color to the highlight color. The
            // ClickableSpans on the same ranges are what make the text tappable.
            spanBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(highlightColorValue);
                }
            }, indexOfTermString, indexOfTermString + termStringValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(highlightColorValue);
                }
            }, indexOfPolicyString, indexOfPolicyString + privacyPolicyValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTermsAndPolicyTextView.setText(spanBuilder);
            // Without LinkMovementMethod the TextView does not deliver touches to ClickableSpans,
            // and the links would not respond.
            mTermsAndPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

            mPolicyCheckBox = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_send_email_notice_checkbox);
            mPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mEmailEditText.getText().length() > 0 && isChecked) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                }
            });
        } else {
            MSDKLog.d("MSDK_BIND_UI_TERMS_OF_SERVICES_URL and MSDK_BIND_UI_PRIVACY_POLICY_URL not config, will not show terms and privacy");
            // INVISIBLE rather than GONE, so the group still takes up its space in the layout.
            mTermsPolicyCheckGroup.setVisibility(View.INVISIBLE);
        }

        mBackButton = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_back);
        // Returns from the verify-code page to the email page, hiding its notice; the verify-code
        // layout and the email page stay in memory.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBindUIEnterVerifyCodeLayout.showVerifyCodeNotice(View.INVISIBLE);
                mBindUIEnterVerifyCodeLayout.setVisibility(View.INVISIBLE);
                mBindUIEnterEmailLayout.setVisibility(View.VISIBLE);
                mBackButton.setVisibility(View.INVISIBLE);
            }
        });

        mCloseButton = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_close);
        // Reports a MSDKLoginRet for MSDK_METHOD_BIND_UI with codes 2 and 2 and MSDK_BIND_UI_CLOSE
        // under the stored seqId before tearing the UI down.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKLog.d("MSDKLoginUI - close button clicked");
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET, new MSDKLoginRet(MSDKMethodNameID.MSDK_METHOD_BIND_UI, 2, 2, MSDKLoginUIConst.MSDK_BIND_UI_CLOSE), mSeqId);
                mBindUIContainerLayout.setVisibility(View.GONE);
                isBindUIOpen = false;
                destroyBindUIView();
            }
        });


        mNextButton = mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_email_next_button);
        String nextButtonText = ResourceUtil.getLocaleStringResource(mActivity, currentLocale,R.string.msdk_bind_button_next);
        mNextButton.setText(nextButtonText);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String previousEmailAccount = mEmailAccount;
                mEmailAccount = mEmailEditText.getText().toString();
                if (!IT.isEmpty(previousEmailAccount) && previousEmailAccount.equals(mEmailAccount)) {
                    mSameEmail = true;
                } else {
                    mSameEmail = false;
                }

                // A valid email sends {"accountType":1,"account":email} to canBind, whose result
                // arrives in checkHandleInBindUI as MSDK_METHOD_CAN_BIND. An invalid email only
                // shows the notice.
                if (MSDKLoginUIUtils.isValidEmail(mEmailAccount)) {
                    JSONObject channelInfo = new JSONObject();
                    try {
                        channelInfo.put("accountType", MSDKBindUI.MSDK_PASSPORT_ACCOUNT_TYPE);
                        channelInfo.put("account", mEmailAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MSDKPlatform.Login.canBind(MSDKBindUI.MSDK_BIND_UI_CHANNEL, channelInfo.toString(), "");
                } else {
                    String enterValidEmailNoticeString = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_please_enter_valid_email);
                    mNoticeTextView.setText(enterValidEmailNoticeString);
                    mNoticeTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns false when the screen is closed, and also after a successful bind result. It returns
     * true for a failed bind, for any canBind result and for other method ids, which are otherwise
     * ignored.
     */
    public boolean checkHandleInBindUI(MSDKLoginRet loginRet, String seqId) {
        MSDKLog.d("[ " + seqId + " ] " + "checkHandleInBindUI invoked, loginRet: " + loginRet);

        if (!isBindUIOpen) {
            MSDKLog.d("[ " + seqId + " ] bind ui is not opened, no need to hanle in ui");
            return false;
        }

        if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_BIND) {
            // Third-party code 2114 shows the localized invalid-code message; any other failure
            // shows the platform's retMsg on the verify-code page.
            if (loginRet.retCode != 0) {
                MSDKLog.d("bind failed with msg " + loginRet.thirdCode + ", " + loginRet.thirdMsg);
                if (loginRet.thirdCode == 2114) {
                    String invalidVerifyCodeString = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_enter_valid_verification_code);
                    mBindUIEnterVerifyCodeLayout.setVerifyCodeNoticeText(invalidVerifyCodeString);
                    mBindUIEnterVerifyCodeLayout.showVerifyCodeNotice(View.VISIBLE);
                } else {
                    mBindUIEnterVerifyCodeLayout.setVerifyCodeNoticeText(loginRet.retMsg);
                    mBindUIEnterVerifyCodeLayout.showVerifyCodeNotice(View.VISIBLE);
                }
                return true;
            } else {
                // On success the back and close buttons are hidden and the success layout replaces
                // the verify-code page, so the user cannot leave during the confirmation.
                if (mBackButton != null) {
                    mBackButton.setVisibility(View.GONE);
                }
                if (mCloseButton != null) {
                    mCloseButton.setVisibility(View.GONE);
                }
                if (mBindUISuccessLayout != null) {
                    mBindUISuccessLayout.setVisibility(View.VISIBLE);
                }
                if (mBindUIEnterVerifyCodeLayout != null) {
                    mBindUIEnterVerifyCodeLayout.showEnterVerifyCodeHome(View.INVISIBLE);
                }

                // Removes the UI 3000 ms after success; the 1000 ms ticks do nothing and only
                // onFinish matters.
                CountDownTimer destroyUITimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        MSDKBindUI.this.destroyBindUIView();
                    }
                };
                destroyUITimer.start();
            }
            return false;
        }

        if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_CAN_BIND) {
            if (loginRet.retCode == 0) {
                boolean canBind = false;
                boolean isRegister = false;
                try {
                    // If parsing fails, canBind stays false and the flow falls into the
                    // account-exists notice below.
                    JSONObject jsonObject = new JSONObject(loginRet.extraJson);
                    canBind = jsonObject.getBoolean("canBind");
                    isRegister = jsonObject.getBoolean("isRegister");
                } catch (JSONException e) {
                    MSDKLog.e("[ " + loginRet.seqID + " ] parse json error: " + e.getMessage());
                }

                if (canBind) {//未注册
                    MSDKLog.d("account not exists, continue send verify code and get receive email tag");

                    // getReceiveEmail is called for every bindable account, and its result in
                    // checkHandleAccountRetInBindUI is what switches to the verify-code page.
                    String langType = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANG_TYPE_PARAM, "en_US");
                    MSDKPlatform.Account.getReceiveEmail(MSDK_BIND_UI_CHANNEL, mEmailAccount, MSDK_PASSPORT_ACCOUNT_TYPE, langType, "", "");
                    int timerState = MSDKCountDownTimer.getInstance().getTimerState();

                    // Same email with the countdown running sends no new code and keeps the
                    // countdown; same email after it stopped requests a code and restarts it. A
                    // different email cancels any running countdown, then requests a code and
                    // starts a new one.
                    if (mSameEmail) {
                        if (timerState == MSDKCountDownTimer.STOP) { //上次倒计时已经结束，可以继续发送验证码
                            MSDKPlatform.Account.requestVerifyCode(MSDK_BIND_UI_CHANNEL, mEmailAccount, MSDK_LOGIN_WITH_CODE_TYPE, MSDK_PASSPORT_ACCOUNT_TYPE, langType, "", "");
                            MSDKCountDownTimer.getInstance().startTimer();
                        }
                    } else {
                        if (timerState == MSDKCountDownTimer.RUNNING) {
                            MSDKCountDownTimer.getInstance().cancelTimer();
                        }
                        MSDKPlatform.Account.requestVerifyCode(MSDK_BIND_UI_CHANNEL, mEmailAccount, MSDK_LOGIN_WITH_CODE_TYPE, MSDK_PASSPORT_ACCOUNT_TYPE, langType, "", "");
                        MSDKCountDownTimer.getInstance().startTimer();
                    }
                } else { //已注册

                    MSDKLog.d("account exists and registered");
                    String accountExistsString = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_account_exists);
                    mNoticeTextView.setText(accountExistsString);
                    mNoticeTextView.setVisibility(View.VISIBLE);

                }
            } else {
                MSDKLog.d("check register status error: " + loginRet.retCode + " message: " + loginRet.retMsg);
                mNoticeTextView.setText(loginRet.retMsg);
                mNoticeTextView.setVisibility(View.VISIBLE);
            }
            return true;
        }

        // Method ids other than bind and canBind are claimed as handled without any UI change.
        return true;
    }

    /**
     * Reacts only to MSDK_ACCOUNT_GET_RECEIVE_EMAIL. It returns false when the screen is closed
     * and true in every other case.
     */
    public boolean checkHandleAccountRetInBindUI(MSDKAccountRet accountRet, String seqId) {
        MSDKLog.d("[ " + seqId + " ] " + "checkHandleAccountRetInBindUI invoked, accountRet: " + accountRet);

        if (!isBindUIOpen) {
            MSDKLog.d("[ " + seqId + " ] bind ui is not opened, no need to hanle in ui");
            return false;
        }


        if (accountRet.methodNameID == MSDKMethodNameID.MSDK_ACCOUNT_GET_RECEIVE_EMAIL) {
            if(accountRet.retCode == 0){
                if (accountRet.isReceiveEmail == 1) { //已经接收过邮箱验证邮件
                    mIsAlreadyReceiveEmail = true;
                } else {
                    mIsAlreadyReceiveEmail = false;
                }
            } else {
                // A failed lookup counts as not received, so the receive-email group will be
                // shown, and the page still switches to verify-code entry.
                MSDKLog.d("check register status error: " + accountRet.retCode + " message: "+accountRet.retMsg);
                mIsAlreadyReceiveEmail = false;
            }

            MSDKLog.d("[ " + seqId + " ] send verify code success, go to enter verify code page");

            if (mNoticeTextView != null) {
                mNoticeTextView.setVisibility(View.INVISIBLE);
            }

            if (mBackButton != null) {
                mBackButton.setVisibility(View.VISIBLE);
            }

            if (mBindUIEnterEmailLayout != null) {
                mBindUIEnterEmailLayout.setVisibility(View.INVISIBLE);
            }

            // The verify-code page is inflated from its ViewStub once per container. Its starting
            // count is the timer's remaining value if a countdown is still running, for example 42
            // after a quick reopen, and otherwise the full mCountDownTime.
            if (mBindUIEnterVerifyCodeLayout == null) {
                ViewStub verifyCodeViewStub = mBindUIContainerLayout.findViewById(R.id.layout_msdk_bind_ui_enter_verify_code);

                int timerState = MSDKCountDownTimer.getInstance().getTimerState();
                int countDownTime = mCountDownTime;
                if (timerState == MSDKCountDownTimer.RUNNING) {
                    countDownTime = MSDKCountDownTimer.getInstance().getTimerRemain();
                }
                mBindUIEnterVerifyCodeLayout = new MSDKBindUIEnterVerifyCodeLayout(mActivity, verifyCodeViewStub, countDownTime, mEmailAccount, currentLocale);
            }
            // The email is set again on each visit, because a reused layout may have been created
            // for a different address.
            mBindUIEnterVerifyCodeLayout.setEmailAccount(mEmailAccount);
            mBindUIEnterVerifyCodeLayout.setVisibility(View.VISIBLE);
            if (mIsAlreadyReceiveEmail) {
                mBindUIEnterVerifyCodeLayout.setReceiveEmailGroupVisible(View.INVISIBLE);
            } else {
                mBindUIEnterVerifyCodeLayout.setReceiveEmailGroupVisible(View.VISIBLE);
            }
            mBindUIEnterVerifyCodeLayout.setListener(this);

            return true;
        }

        return true;

    }


    /**
     * The confirm callback from the verify-code layout does nothing here; bind outcomes are
     * processed in checkHandleInBindUI.
     */
    @Override
    public void onConfirmButtonClick() {
    }

    /**
     * Hides the soft keyboard using the decor view's window token, removes or dismisses the
     * container, and drops the view references so the next openBindUI inflates a new tree.
     * mEmailAccount is not cleared, so reopening and entering the same address still counts as the
     * same email.
     */
    private void destroyBindUIView() {
        if (mActivity != null) {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        if (!isUE4Engine) {
            MSDKLog.d("destroyBindUIView - Unity implementation");
            if (mParentLayout != null) {
                // The container is detached from the content view before its children are cleared.
                mParentLayout.removeView(mCurrentView);
            }
            if (mCurrentView != null) {
                mCurrentView.removeAllViews();
            }
        } else {
            MSDKLog.d("destroyBindUIView - UE4 implementation");
            if (mBindUIContainerDialog != null) {
                mBindUIContainerDialog.dismiss();
            }
        }

        if (!isUE4Engine) {
            MSDKLog.d("destroyBindUIView - Unity implementation");
            mCurrentView = null;
            mParentLayout = null;
        } else {
            MSDKLog.d("destroyBindUIView - UE4 implementation");
            mBindUIContainerDialog = null;
        }


        // The verify-code layout is given its own destroyView before its reference is dropped.
        if (mBindUIEnterVerifyCodeLayout != null) {
            mBindUIEnterVerifyCodeLayout.destroyView();
        }
        mCloseButton = null;
        mBindUIContainerLayout = null;
        mNextButton = null;
        mEmailEditText = null;
        mNoticeTextView = null;
        mBindUIEnterVerifyCodeLayout = null;

        /* ui reset */
        mSuccessTextView = null;
        mBindUISuccessLayout = null;
        mEmailTitleTextView = null;
        mSameEmail = false;
        // Clearing this makes late platform results return false from both checkHandle methods
        // instead of touching the null views.
        isBindUIOpen = false;
    }

}
