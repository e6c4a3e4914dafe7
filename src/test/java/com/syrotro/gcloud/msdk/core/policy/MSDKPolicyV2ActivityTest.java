/*
 * Tests MSDKPolicyV2Activity, which shows the popup module's local scene-0 policy dialog instead
 * of its own pages. The dialog's buttons are clicked through PopupTestSupport, and waitFor is used
 * because the results arrive asynchronously. Confirming leads to a permission request and then to
 * GameActivity, while cancelling finishes the activity without starting anything.
 */
package com.syrotro.gcloud.msdk.core.policy;

import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.click;
import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.newProcess;
import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.example.GameActivity;
import com.syrotro.gcloud.msdk.popup.network.MSDKPopupUriConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 2: the popup policy launch screen, with the popup module's local scene-0 policy popup. */
@RunWith(RobolectricTestRunner.class)
public class MSDKPolicyV2ActivityTest {
    private static final String[] LISTED = {
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"};

    @Before
    public void setUp() throws Exception {
        // newProcess is run before each test so that state kept by the popup module from another
        // test is not seen.
        newProcess();
    }

    private static MSDKPolicyV2Activity launch() {
        return Robolectric.buildActivity(MSDKPolicyV2Activity.class).setup().get();
    }

    @Test
    public void confirmRequestsRemoteConfigAndPermissionsThenStartsTheTargetAndNextStartGoesStraightOn() throws Exception {
        MSDKPolicyV2Activity activity = launch();
        // Nothing is started on launch; the activity waits for the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.msdkpopup_policy_dialog_confirm);
        // The permission request appears only after the confirm click has been handled
        // asynchronously, so the test polls for it.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // The popup URI host must point at the local test server when the remote config is
        // requested.
        assertEquals("http://127.0.0.1:18080", MSDKPopupUriConstants.HOST);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(LISTED, request.requestedPermissions);
        // Both permissions are granted in the shadow app, so the second launch has nothing left to
        // ask.
        shadowOf(activity.getApplication()).grantPermissions(LISTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertStartedGame(activity);
        // A fresh launch starts the game straight away without showing the dialog again.
        assertStartedGame(launch());
    }

    @Test
    public void cancelFinishesWithoutStartingTheGame() throws Exception {
        MSDKPolicyV2Activity activity = launch();

        click(R.id.msdkpopup_policy_dialog_cancel);
        // Cancelling is handled asynchronously, so the test waits until the activity is finishing.
        waitFor(activity::isFinishing);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertStartedGame(MSDKPolicyV2Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
