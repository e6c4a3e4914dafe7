package com.syrotro.gcloud.msdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.example.GameActivity;
import com.syrotro.gcloud.msdk.host.ShadowIT;

import org.json.JSONException;

/**
 * The native host's part for the Facebook channel tests: the example game started, plugins made by
 * class name, the user's answer to the screen the SDK opened, and the results the host received.
 */
public class FacebookHost {
    public static GameActivity start() {
        AccessToken.setCurrentAccessToken(null);
        FacebookLifeCycleObserver.mActivityMessageQueue.clear();
        return (GameActivity) ChannelTestHost.startGame();
    }

    /** The plugin of the Facebook channel named by the format, made as the native host makes it. */
    public static <T> T create(String format, String... args) throws ReflectiveOperationException {
        return ChannelTestHost.create(format, "Facebook", (Object[]) args);
    }

    /** The user answers the screen the SDK opened last; returns that screen's intent. */
    public static Intent answer(Activity game, int resultCode, Intent result) {
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(screen, resultCode, result);
        return screen;
    }

    /** The newest result the native host received for this observer. */
    public static MSDKRet ret(int observerID) throws JSONException {
        return new MSDKRet(ShadowIT.lastRet(observerID));
    }
}
