package com.syrotro.gcloud.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.syrotro.gcloud.msdk.SchemeActivity;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.tools.Singleton;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game for the api-edition tests: a game activity that starts the SDK in its onCreate.
 */
public class TestHost {

    public static ActivityController<Activity> startGame(Intent intent) {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class, intent).create();
        MSDKPlatform.initialize(game.get());
        return game.start().resume();
    }

    /**
     * Clears what a start leaves for the whole process (the platform registers its monitors once).
     */
    public static void reset() {
        MSDKPlatform.releaseActivity();
        ReflectionHelpers.setStaticField(MSDKPlatform.class, "mIsPreRegisterLoaded", false);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Singleton.class, "sInstances")).clear();
        SchemeActivity.SCHEME_URI = null;
        NativeHost.clear();
    }
}
