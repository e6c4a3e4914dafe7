/*
 * Drives MSDKPolicyActivity through its layout buttons and Robolectric's permission shadows. The
 * activity shows a policy page, then a permission page that asks for the listed permissions, and
 * then either starts GameActivity and finishes or shows a second permission page offering quit,
 * settings and ask-again. One test also checks that the TDataMaster report list stays empty when
 * the native library is absent. The last test shows that an earlier confirmation carries over to a
 * later launch.
 */
package com.syrotro.gcloud.msdk.core.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.example.GameActivity;
import com.tdatamaster.tdm.TDataMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the classic policy launch screen, as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class MSDKPolicyActivityTest {
    /**
     * These are the permissions the activity is expected to request, in the order it requests
     * them; the indexes below address them one by one.
     */
    private static final String[] LISTED = {
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * setup() runs create, start and resume, so the policy layout is already on screen when this
     * returns.
     */
    private static MSDKPolicyActivity launch() {
        return Robolectric.buildActivity(MSDKPolicyActivity.class).setup().get();
    }

    /** Agrees to the policy and confirms the permission page; returns the permission request. */
    private static ShadowActivity.PermissionsRequest confirmBoth(MSDKPolicyActivity activity) {
        // The permission button only works after the policy page has been confirmed, so the two
        // clicks must come in this order.
        activity.findViewById(R.id.msdk_policy_confirm_btn).performClick();
        activity.findViewById(R.id.msdk_permission_confirm_btn).performClick();
        // The last request carries the request code and permission array that answer() passes back
        // to the activity.
        return shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * Calls the callback directly because Robolectric does not answer permission requests by
     * itself; results line up index by index with the requested permissions.
     */
    private static void answer(MSDKPolicyActivity activity, ShadowActivity.PermissionsRequest request, int... results) {
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void assertStartedGame(MSDKPolicyActivity activity) {
        // Reads the intent the activity started and expects it to target GameActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectFinishesWithoutStartingTheGame() {
        MSDKPolicyActivity activity = launch();
        // The policy page is the first thing shown on launch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msdk_policy_layout).getVisibility());

        activity.findViewById(R.id.msdk_policy_reject_btn).performClick();

        assertTrue(activity.isFinishing());
        // A null next intent shows that rejecting starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void policyEventsStayUnreportedWhenTheTDMLibraryCannotLoad() {
        // The report list is shared through the singleton, so it is cleared first to keep reports
        // from other tests out.
        TDataMaster.getInstance().reports.clear();
        launch(); // no native TDM library here, and no disable switch in the meta-data

        assertTrue(TDataMaster.getInstance().reports.isEmpty());
    }

    @Test
    public void confirmShowsPermissionPageAndAsksForTheListedPermissions() {
        MSDKPolicyActivity activity = launch();
        activity.findViewById(R.id.msdk_policy_confirm_btn).performClick();

        // Confirming swaps the pages by hiding the policy layout as INVISIBLE and showing the
        // permission layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.msdk_policy_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msdk_perimission_layout).getVisibility());

        activity.findViewById(R.id.msdk_permission_confirm_btn).performClick();
        assertArrayEquals(LISTED, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void allGrantedStartsTheTarget() {
        MSDKPolicyActivity activity = launch();
        ShadowActivity.PermissionsRequest request = confirmBoth(activity);

        // With both permissions granted, the activity goes straight on to the target.
        answer(activity, request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        assertStartedGame(activity);
    }

    @Test
    public void denialShowsSecondPageWithQuitSettingsAndAskAgain() {
        MSDKPolicyActivity activity = launch();
        ShadowActivity.PermissionsRequest request = confirmBoth(activity);
        // Only the first permission is granted in the shadow app; the second stays missing, which
        // is what leads to the second page.
        shadowOf(activity.getApplication()).grantPermissions(LISTED[0]);

        answer(activity, request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        // A single denial is enough to bring up the second page and hide the first permission
        // page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msdk_perimission_layout_second).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.msdk_perimission_layout).getVisibility());

        activity.findViewById(R.id.msdk_permission_second_setting_btn).performClick();
        // The settings button opens this app's details screen, whose data is "package:" followed
        // by the package name.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        activity.findViewById(R.id.msdk_permission_second_confirm_btn).performClick();
        // Asking again requests only the permission still missing, here the second listed one, and
        // shows a toast with the request message.
        assertArrayEquals(new String[]{LISTED[1]}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(activity.getString(R.string.msdk_permission_layout_second_request_permission_msg),
                ShadowToast.getTextOfLatestToast());

        // The quit button on the second page finishes the activity.
        activity.findViewById(R.id.msdk_permission_second_quit_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondStartAfterConfirmingGoesStraightToTheTarget() {
        MSDKPolicyActivity first = launch();
        ShadowActivity.PermissionsRequest request = confirmBoth(first);
        // Both permissions are granted in the shadow app before answering, so the fresh launch
        // below finds nothing left to request.
        shadowOf(first.getApplication()).grantPermissions(LISTED);
        answer(first, request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        // A new instance skips both pages and starts the game at once, so the earlier confirmation
        // must have been kept outside the first activity.
        assertStartedGame(launch());
    }
}
