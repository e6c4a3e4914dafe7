/*
 * Gives each of the ten lifecycle methods an empty body, so a monitor overrides only what it
 * needs; NetworkLifeCycleCallback extends it with no overrides.
 */
package com.syrotro.gcloud.msdk.core.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;

/**
 * A lifecycle monitor that does nothing; subclasses override the events they need.
 */
public class EmptyLifeCycle implements ILifeCycle {
    /**
     * LifeCycleManager.execOnCreate passes the launching intent's extras here, which may be null,
     * not a saved state.
     */
    @Override
    public void onCreate(Bundle saveInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Receives the outState bundle from the Application callback, so an override can write into
     * it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
