package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Google Play games services (not served): the leaderboard and achievement screens.
 * Whoever plays the user answers them (RESULT_OK, RESULT_CANCELED or an error code).
 */
public class GamesScreen extends Activity {
}
