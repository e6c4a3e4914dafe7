/*
 * Checks the one-shot GPS request of MSDKPIXGpsHelper against Robolectric's location service. Each
 * request carries a sequence id and a listener. The test records every callback as a line in got
 * and advances the main looper 5 seconds, past the 4000 limit passed with the request. A fix gives
 * one success with status 1, a request with no fix gives error 4, and a failed registration gives
 * error 2 with no further callback.
 */
package com.syrotro.gcloud.msdk.pixui.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: the one-shot GPS fix of the pixui edition; Robolectric's location service is the host. */
@RunWith(RobolectricTestRunner.class)
public class MSDKPIXGpsHelperTest {
    private final List<String> got = new ArrayList<>();
    /**
     * Records each callback as text so a test can compare the whole sequence in one assertion.
     */
    private final MSDKPIXGpsListener listener = new MSDKPIXGpsListener() {
        @Override
        public void onError(String seqID, int errorStatus) {
            got.add(seqID + " error " + errorStatus);
        }

        @Override
        public void onSuccess(String seqID, int status, double longitude, double latitude) {
            got.add(seqID + " fix " + status + " " + longitude + " " + latitude);
        }
    };
    private LocationManager locationManager;

    @Before
    public void startGame() throws Exception {
        // Robolectric denies permissions that were not granted, so both location permissions are
        // granted before the game starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PixuiHost.reset();
        Activity game = PixuiHost.startPlatform();
        locationManager = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
    }

    private void request(String seqID) {
        MSDKPIXGpsHelper.requestLocationUpdates(seqID, LocationManager.GPS_PROVIDER, 0, 0, 4000, null, listener);
    }

    private static void wait5s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void theFirstFixReachesTheListenerAndNothingElse() {
        request("s1");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.5);
        fix.setLatitude(22.25);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // A second fix, after the first was delivered, must not produce another callback.
        shadowOf(locationManager).simulateLocation(fix);
        // Waiting past the time limit also shows that no timeout error follows a delivered fix.
        wait5s();

        assertEquals(Arrays.asList("s1 fix 1 113.5 22.25"), got);
    }

    @Test
    public void noFixReportsTheTimeout() {
        request("s2");
        wait5s();

        // No fix within the limit gives one error, with status 4.
        assertEquals(Arrays.asList("s2 error 4"), got);
    }

    @Test
    public void aFailedRegistrationReportsOnlyItsError() {
        // Registration throws for a missing provider name.
        MSDKPIXGpsHelper.requestLocationUpdates("s3", null, 0, 0, 4000, null, listener);
        // Waiting past the limit checks that no timeout error is added after the registration
        // error.
        wait5s();

        assertEquals(Arrays.asList("s3 error 2"), got);
    }
}
