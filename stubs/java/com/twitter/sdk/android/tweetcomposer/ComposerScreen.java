package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;

/** Stand-in for the tweet composer (not served): the screen that posts a tweet. */
public class ComposerScreen extends Activity {
}
