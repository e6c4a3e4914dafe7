package com.syrotro.twitterwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the Twitter wrapper library (the product maker's own, not served). Login opens the
 * login screen for a result (app login, or the web page at the login URL); the host forwards that
 * result to onActivityResult, which answers the login's callback: the session from the result's
 * extras, code 0 when the user cancelled.
 */
public final class TwitterWrapper {
    /** Extras of the login screen's answer. */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "screen_name";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TOKEN_SECRET = "token_secret";
    /** Extra of the app login screen: the app's consumer key. */
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";

    private static final int APP_LOGIN_REQUEST_CODE = 140;
    private static final int WEB_LOGIN_REQUEST_CODE = 141;

    private static String consumerKey;
    private static TwitterWrapperCallback pendingLogin;

    private TwitterWrapper() {
    }

    public static boolean initialize(Context context, String key, String secret, boolean debug) {
        consumerKey = key;
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret);
    }

    public static int getRequestCode(boolean isWeb) {
        return isWeb ? WEB_LOGIN_REQUEST_CODE : APP_LOGIN_REQUEST_CODE;
    }

    public static void login(Activity activity, boolean isWeb, String loginUrl, TwitterWrapperCallback callback) {
        pendingLogin = callback;
        Intent intent = new Intent(activity, TwitterLoginScreen.class);
        if (isWeb) {
            intent.setData(Uri.parse(loginUrl));
        } else {
            intent.putExtra(EXTRA_CONSUMER_KEY, consumerKey);
        }
        activity.startActivityForResult(intent, getRequestCode(isWeb));
    }

    public static void onActivityResult(boolean isWeb, int requestCode, int resultCode, Intent data) {
        TwitterWrapperCallback callback = pendingLogin;
        if (requestCode != getRequestCode(isWeb) || callback == null) {
            return;
        }
        pendingLogin = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onFailure(0, "login cancelled");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onFailure(resultCode, "login failed, result " + resultCode);
        } else {
            callback.onSuccess(new TwitterWrapperSession(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_USER_NAME),
                    data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_TOKEN_SECRET)));
        }
    }

    /** Drops the pending login without answering it. */
    public static void cancelAuthorize(boolean isWeb) {
        pendingLogin = null;
    }

    /** The stand-in keeps no session past the login's answer, so there is nothing to forget. */
    public static void logout(Context context, boolean isWeb) {
    }
}
