/*
 * Checks the permission screen when it is opened with a permission, a sequence id and a request
 * code. On creation it asks for fine location together with coarse location under the given code.
 * When the answer comes, it finishes and stores the results with MSDKPIXLifeCycleManager. The
 * stored values are read back by name under the id of LifeCycleMethod.onRequestPermissionsResult:
 * grantResults as a list and requestCode as a long.
 */
package com.syrotro.gcloud.msdk.pixui.lbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.MSDKPIXLifeCycleManager;
import com.syrotro.gcloud.msdk.pixui.core.tools.JSMessageDefine.LifeCycleMethod;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 28: the pixui permission screen asks and hands the answer to the platform's lifecycle relay. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Test
    public void asksFineWithCoarseAndRelaysTheAnswer() throws Exception {
        PixuiHost.reset();
        Activity game = PixuiHost.startPlatform();

        Intent intent = new Intent(game, PermissionActivity.getClazz())
                .putExtra(PermissionActivity.INTENT_KEY_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION)
                .putExtra(PermissionActivity.INTENT_KEY_SEQ_ID, "s1")
                .putExtra(PermissionActivity.INTENT_KEY_REQ_CODE, 77);
        // setup() drives the screen to resumed, and the request is checked only afterwards, so the
        // screen makes it during start-up.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(77, asked.requestCode);
        // Asked for fine location only, the screen adds coarse location to the same request.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);

        int[] answer = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // A mixed answer, one granted and one denied, so the order of the stored list can be
        // checked.
        screen.onRequestPermissionsResult(77, asked.requestedPermissions, answer);

        assertTrue(screen.isFinishing());
        long id = LifeCycleMethod.onRequestPermissionsResult.getValue();
        assertEquals(Arrays.asList(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED),
                MSDKPIXLifeCycleManager.getParameterObject("grantResults", id));
        // The int request code is stored as a long, 77L.
        assertEquals(77L, MSDKPIXLifeCycleManager.getParameterLong("requestCode", id));
    }
}
