/*
 * Walks the launch flow as one Robolectric test and prints an "[example]" line after each step.
 * The steps must run in this order: each reads what the step before left on the launch activity or
 * its shadow, from the confirm clicks down to the intent the game activity is built from.
 */
package com.syrotro.gcloud.msdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.core.policy.MSDKPolicyActivity;
import com.syrotro.gcloud.msdk.host.NativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The README's example: Robolectric is the device, this runner plays the user. It starts the SDK's
 * launch screen, agrees to the policy, grants the permissions asked for and starts the game activity
 * the screen hands over to.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void run() {
        Activity launch = Robolectric.buildActivity(MSDKPolicyActivity.class).setup().get();
        TextView policy = launch.findViewById(R.id.msdk_policy_content_tv);
        // Only the first line of the policy text is printed; an empty text still splits into one
        // empty element, so index 0 exists.
        System.out.println("[example] launch screen shows: " + policy.getText().toString().split("\n")[0]);

        launch.findViewById(R.id.msdk_policy_confirm_btn).performClick();
        System.out.println("[example] policy agreed, permission page shown");

        launch.findViewById(R.id.msdk_permission_confirm_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        System.out.println("[example] asked for " + Arrays.toString(request.requestedPermissions));

        // Granting on the application's shadow changes what permission checks report; the callback
        // below only delivers the answer.
        shadowOf(launch.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED per requested name, index for index, as
        // onRequestPermissionsResult pairs the two arrays.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        System.out.println("[example] permissions granted");

        // Robolectric records started intents instead of launching them, so the next one is taken
        // here and its activity is built by hand below with that intent.
        Intent next = shadowOf(launch).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        System.out.println("[example] game activity started: " + game.getClass().getName()
                + (launch.isFinishing() ? ", launch screen finished" : ""));
        System.out.println("[example] the SDK's native host received: " + NativeHost.calls());
    }
}
