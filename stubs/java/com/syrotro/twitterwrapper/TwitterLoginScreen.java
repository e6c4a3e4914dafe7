package com.syrotro.twitterwrapper;

import android.app.Activity;

/**
 * Stand-in for the Twitter wrapper library (not served): the login screen (the web login page
 * when the intent's data is its URL). Whoever plays the user answers it: RESULT_OK with the
 * session in the extras named in TwitterWrapper, or RESULT_CANCELED.
 */
public class TwitterLoginScreen extends Activity {
}
