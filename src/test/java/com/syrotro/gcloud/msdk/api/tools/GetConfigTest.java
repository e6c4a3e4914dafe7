/*
 * Checks MSDKTools.GetConfig before and after the game starts. Without a started game it returns
 * the given default; afterwards it reads values from the configuration loaded at start. Each
 * overload converts the stored text to the default's type, and a key that is missing or does not
 * convert gives the default.
 */
package com.syrotro.gcloud.msdk.api.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syrotro.gcloud.msdk.api.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetConfigTest {

    @After
    public void reset() {
        TestHost.reset();
    }

    @Test
    public void readsTheIniThroughTheGameActivity() {
        // Resets first, since an earlier test may have left a started platform behind.
        TestHost.reset();
        assertEquals("none", MSDKTools.GetConfig("MSDK_LIFECYCLE_OBSERVERS", "none"));

        TestHost.startGame(new Intent());

        assertEquals("TDM,Twitter,Google,Facebook", MSDKTools.GetConfig("MSDK_LIFECYCLE_OBSERVERS", ""));
        // MSDK_LIFECYCLE_SCHEME holds a value read as true, 1 and 1L by the boolean, int and long
        // overloads.
        assertTrue(MSDKTools.GetConfig("MSDK_LIFECYCLE_SCHEME", false));
        assertEquals(1, MSDKTools.GetConfig("MSDK_LIFECYCLE_SCHEME", 0));
        assertEquals(1L, MSDKTools.GetConfig("MSDK_LIFECYCLE_SCHEME", 0L));
        // The observer list is not an int, so the int overload returns the default 5.
        assertEquals(5, MSDKTools.GetConfig("MSDK_LIFECYCLE_OBSERVERS", 5));
        assertEquals("dflt", MSDKTools.GetConfig("NO_SUCH_KEY", "dflt"));
    }
}
