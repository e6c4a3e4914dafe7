package com.syrotro.gcloud.msdk.example;

import android.app.Activity;

/**
 * The example game's own activity: the launch screen hands over to it (MSDK_POLICY_TARGET_ACTIVITY).
 */
public class GameActivity extends Activity {
}
