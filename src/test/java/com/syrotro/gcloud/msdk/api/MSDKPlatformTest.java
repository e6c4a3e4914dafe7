/*
 * Checks that a lifecycle monitor added to LifeCycleManager before the game starts receives the
 * game's create, start, resume and pause. It must also receive the result, new-intent and
 * permission calls made through MSDKPlatform's static entry points. After releaseActivity, neither
 * the game's own callbacks nor a forwarded result reach the monitor. TestHost.reset clears the
 * Singleton registry and the platform's once-only flag, so each test registers its monitors
 * afresh.
 */
package com.syrotro.gcloud.msdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.core.lifecycle.EmptyLifeCycle;
import com.syrotro.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.syrotro.gcloud.msdk.tools.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MSDKPlatformTest {

    @Before
    @After
    public void reset() {
        TestHost.reset();
    }

    /**
     * The start registers the game and fans its lifecycle and forwarded results out to every
     * monitor, beside the channel observers named in MSDKConfig.ini (each channel's test follows
     * its own), until the game is released.
     */
    @Test
    public void fansLifecycleAndForwardedResultsOutUntilReleased() {
        final List<String> events = new ArrayList<>();
        // Registered on the singleton manager before startGame, so the monitor already exists when
        // initialize wires up the game.
        Singleton.getSingleton(LifeCycleManager.class).addActivityLifeMonitor(new EmptyLifeCycle() {
            @Override
            public void onCreate(Bundle bundle) {
                // The expected "create launcher" shows that the bundle handed to onCreate carries
                // the from extra of the start intent below.
                events.add("create " + bundle.getString("from"));
            }

            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode);
            }

            @Override
            public void onNewIntent(Intent intent) {
                events.add("intent " + intent.getAction());
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                events.add("permissions " + permissions[0]);
            }
        });

        // startGame calls initialize after Robolectric's create() and before start and resume.
        ActivityController<Activity> game = TestHost.startGame(new Intent().putExtra("from", "launcher"));
        // initialize makes the game the current activity.
        assertSame(game.get(), MSDKPlatform.getActivityCur());
        MSDKPlatform.onActivityResult(7, Activity.RESULT_OK, null);
        MSDKPlatform.onNewIntent(new Intent("again"));
        MSDKPlatform.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        game.pause();
        // The release comes after the pause, and the expected list ends at that pause.
        MSDKPlatform.releaseActivity();
        // These callbacks, and result code 8 after the release, must add nothing: the expected
        // list has one resume and no result 8.
        game.resume().pause();
        MSDKPlatform.onActivityResult(8, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("create launcher", "start", "resume", "result 7", "intent again", "permissions p", "pause"), events);
    }
}
