package com.syrotro.gcloud.msdk.core.interfaces;

import android.content.Intent;

/**
 * A plugin's pending request, handed the activity results its lifecycle observer receives.
 */
public interface IActivityEventHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void onDestroy() {
    }
}
