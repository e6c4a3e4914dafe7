package com.syrotro.gcloud.msdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syrotro.gcloud.msdk.example.GameActivity;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.host.ShadowIT;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the user and the native host for the channel-plugin tests: starts the game activity, makes
 * a plugin by its class-name format, answers the screens the game opens, and reads the results
 * handed to native.
 */
public class ChannelTestHost {
    public static final String LOGIN_FORMAT = "com.syrotro.gcloud.msdk.login.%sLogin";
    public static final String GAME_FORMAT = "com.syrotro.gcloud.msdk.game.%sGame";

    /** The game activity, which starts the SDK and forwards its activity results. */
    public static Activity startGame() {
        NativeHost.clear();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** The plugin named by the format and the channel, made with the given String arguments. */
    @SuppressWarnings("unchecked")
    public static <T> T create(String format, String channel, Object... args) throws ReflectiveOperationException {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        return (T) Class.forName(String.format(format, channel)).getConstructor(types).newInstance(args);
    }

    /** The user answers the screen the game opened for a result; the game forwards the answer. */
    public static void answer(Activity game, ShadowActivity.IntentForResult screen, int resultCode, Intent data) {
        shadowOf(game).receiveResult(screen.intent, resultCode, data);
        idle();
    }

    /** Runs what is waiting on the main thread (the services answer there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the newest result handed to native and gives its JSON. */
    public static JSONObject lastRet(int observerID, String seqID, int methodNameID, int retCode) throws JSONException {
        NativeHost.Call call = NativeHost.last(ShadowIT.RET);
        JSONObject ret = new JSONObject((String) call.args[1]);
        assertEquals(call.toString(), observerID, call.args[0]);
        assertEquals(call.toString(), seqID, call.args[2]);
        assertEquals(call.toString(), methodNameID, ret.getInt("methodNameID"));
        assertEquals(call.toString(), retCode, ret.getInt("retCode"));
        return ret;
    }
}
