/*
 * Drives location requests through MSDKLBS under Robolectric and checks the JSON reports that
 * reach the native host's observers. Each test first sets up the phone's permission, cell, Wi-Fi
 * and fix state, then calls request. It then advances the main looper so listener callbacks and
 * delayed tasks run before ret reads the reports. A denied permission reports retCode 12 on
 * observer 1201 or 1202, depending on the method ID. A timeout with nothing found reports 6 on
 * 1202, and a success arrives on 1205.
 */
package com.syrotro.gcloud.msdk.lbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.example.GameActivity;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.host.ShadowIT;
import com.syrotro.gcloud.msdk.lbs.reflection.CellInfoReflection;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.WifiScanResultBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 20: a location request of the api edition. Robolectric's location, telephony and Wi-Fi
 * services are the phone; the native host creates nothing here and calls MSDKLBS directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MSDKLBSTest {
    /**
     * Method IDs sent in the params; each report echoes its one back as methodNameID.
     */
    private static final int LOCATION = 1211;
    private static final int RELATION = 1212;

    private Activity game;

    @Before
    public void startGame() {
        // MSDKPlatform and NativeHost keep static state between Robolectric tests, so both are
        // cleared before a new game activity is made. Otherwise an earlier test's activity or
        // recorded calls would reach this test's assertions.
        MSDKPlatform.releaseActivity();
        NativeHost.clear();
        // setup() takes the activity through create, start and resume, so the request sees a
        // running activity that can start the permission screen.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void request(String seqID, int methodID) {
        MSDKBaseParams params = new MSDKBaseParams();
        params.seqID = seqID;
        params.methodID = methodID;
        // Only seqID and methodID are set; the seqID comes back in the report, which lets a test
        // tell consecutive requests apart, as "s3" does in the first test.
        MSDKLBS.getLocationInfo(params);
    }

    private static JSONObject ret(int observerID) throws Exception {
        // ShadowIT.lastRet gives the last report on that observer as a string, or null when none
        // was made (the timeout test relies on this), so call this only where a report is
        // expected.
        return new JSONObject(ShadowIT.lastRet(observerID));
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The permission screen the request started, shown; returns what it asked for. */
    private PermissionActivity showPermissionScreen() {
        // Without permission, the request starts a screen from the game activity rather than
        // asking itself; the next started intent must target PermissionActivity.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // Building the screen from the captured intent lets it read whatever extras the request
        // put there.
        return Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
    }

    private static void answer(PermissionActivity screen, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Fine location must come before coarse; any other order or set fails here.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        // The same result is given for both permissions, so a test covers all-granted or
        // all-denied, never a mix.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {result, result});
        // After any answer the screen must finish itself, so no stale screen is left when the next
        // request starts one.
        assertTrue(screen.isFinishing());
    }

    private LocationManager locationManager() {
        return (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
    }

    private void giveFix(double longitude, double latitude) {
        // The fix is stamped with the best provider among those the LocationManager reports as
        // enabled.
        Location fix = new Location(locationManager().getBestProvider(new Criteria(), true));
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        shadowOf(locationManager()).simulateLocation(fix);
        // Idling the main looper delivers the simulated fix to listeners before the test reads
        // reports.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitPastTimeout() {
        // Advances the main looper's clock by 4500 ms so that tasks the request posted with a
        // delay, such as its timeout, run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
    }

    @Test
    public void withoutPermissionADenialReports12AndAGrantGoesOn() throws Exception {
        // No permission is granted yet, so each request in this test opens the permission screen.
        request("s1", LOCATION);
        answer(showPermissionScreen(), PackageManager.PERMISSION_DENIED);
        JSONObject denied = ret(1201);
        assertEquals(12, denied.getInt("retCode"));
        assertEquals(LOCATION, denied.getInt("methodNameID"));

        request("s2", RELATION);
        answer(showPermissionScreen(), PackageManager.PERMISSION_DENIED);
        // ret(1202) is read twice; both calls parse the same last report.
        assertEquals(12, ret(1202).getInt("retCode"));
        assertEquals(RELATION, ret(1202).getInt("methodNameID"));

        request("s3", LOCATION);
        PermissionActivity screen = showPermissionScreen();
        // Permission is granted in the shadow application before the answer, so the request finds
        // it granted and goes on to wait for a fix.
        grantLocation();
        answer(screen, PackageManager.PERMISSION_GRANTED);
        // The fix 113.5, 22.25 is reported on 1205 with seqID "s3", so the request that resumed
        // after the grant keeps its own sequence ID.
        giveFix(113.5, 22.25);
        JSONObject located = ret(1205);
        assertEquals("s3", located.getString("seqID"));
        assertEquals(22.25, located.getDouble("latitude"), 0);
    }

    @Test
    public void aFixWithCellsAndWifiIsReportedOn1205() throws Exception {
        grantLocation();
        CellInfo lte = CellInfoLteBuilder.newBuilder().setCellIdentity(
                CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("01").setCi(1234).setTac(56).build()).build();
        CellInfo nr = CellInfoNrBuilder.newBuilder().setCellIdentity(
                CellIdentityNrBuilder.newBuilder().setMcc("460").setMnc("11").setNci(98765L).setTac(78).build()).build();
        // Checks that the reflection helper accepts Robolectric's LTE class before the report's
        // cell list depends on it.
        assertTrue(CellInfoReflection.instanceOf(lte.getClass()));
        // Cells come back in the order given here, LTE first and then NR, which the index-based
        // assertions below rely on.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Arrays.asList(lte, nr));
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(new WifiScanResultBuilder().setBssid("aa:bb:cc:dd:ee:ff").setRssi(-55).build()));

        request("s1", LOCATION);
        giveFix(113.5, 22.25);
        // The fix arrives first; waiting past the timeout then shows whether the timeout adds a
        // second report.
        waitPastTimeout();

        // Exactly one report reaches the host: the success, with no later timeout report.
        assertEquals(1, NativeHost.calls(ShadowIT.RET).size());
        JSONObject located = ret(1205);
        assertEquals(0, located.getInt("retCode"));
        assertEquals(LOCATION, located.getInt("methodNameID"));
        assertEquals(113.5, located.getDouble("longitude"), 0);
        assertEquals(22.25, located.getDouble("latitude"), 0);
        // With no phone identifiers set in the shadow, imei and imsi come out as empty strings
        // inside a JSON string.
        assertEquals("{\"imei\":\"\",\"imsi\":\"\"}", located.getString("attribute"));
        JSONArray cells = new JSONArray(located.getString("cells"));
        assertEquals(2, cells.length());
        // For LTE the cell identity's ci is reported as cellid and its tac, 56, under lac.
        assertEquals(1234, cells.getJSONObject(0).getLong("cellid"));
        assertEquals(460, cells.getJSONObject(0).getLong("mcc"));
        assertEquals(56, cells.getJSONObject(0).getLong("lac"));
        // For NR the long nci becomes cellid, and the mnc string "11" comes back as the number 11.
        assertEquals(98765L, cells.getJSONObject(1).getLong("cellid"));
        assertEquals(11, cells.getJSONObject(1).getLong("mnc"));
        JSONArray wifis = new JSONArray(located.getString("wifis"));
        assertEquals("aa:bb:cc:dd:ee:ff", wifis.getJSONObject(0).getString("mac"));
        assertEquals(-55, wifis.getJSONObject(0).getLong("rssi"));
    }

    @Test
    public void onALegacyPhoneTheCurrentCellAloneIsASuccess() throws Exception {
        grantLocation();
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation current = new GsmCellLocation();
        current.setLacAndCid(56, 1234);
        shadowOf(phone).setCellLocation(current);
        shadowOf(phone).setNetworkOperator("46001");
        // SDK_INT is lowered to P only around the request call, so the request takes its branch
        // for that level. The field is static, so finally restores the real level even if request
        // throws; otherwise later tests would see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            request("s1", RELATION);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        // No fix is ever given, yet the current GSM cell alone yields a report on 1205 after the
        // wait.
        waitPastTimeout();

        // The single cell is the GsmCellLocation's cid 1234, set together with lac 56 above.
        JSONArray cells = new JSONArray(ret(1205).getString("cells"));
        assertEquals(1, cells.length());
        assertEquals(1234, cells.getJSONObject(0).getLong("cellid"));
    }

    @Test
    public void aTimeoutWithNothingFoundReportsItsError() throws Exception {
        grantLocation();
        // Permission is granted, but no fix, cells or Wi-Fi are set up, so the request can only
        // end by timing out.
        request("s1", RELATION);
        waitPastTimeout();

        // The timeout must not produce a success report on 1205.
        assertNull(ShadowIT.lastRet(1205));
        JSONObject timedOut = ret(1202);
        assertEquals(6, timedOut.getInt("retCode"));
        assertEquals(RELATION, timedOut.getInt("methodNameID"));
    }
}
