/*
 * Checks MSDKLog's two switches and where its lines go. While the native side is not ready, lines
 * go to Android's log under the tag MSDKPIX. Debug-level lines are dropped while debug is off, and
 * nothing is logged once logging is closed. With NDKHelper.isCppReady shadowed to true, both the
 * lines and the debug switch go to the native calls instead, and nothing reaches Android's log.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.pixui.core.NDKHelper;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Job 24: logging switches, and Java logging until the native side is ready. */
@RunWith(RobolectricTestRunner.class)
public class MSDKLogTest {

    /** The host with the SDK's native library loaded. */
    @Implements(NDKHelper.class)
    public static class NativeLoaded {
        @Implementation
        protected static boolean isCppReady() {
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        PixuiHost.reset();
    }

    @After
    public void tearDown() {
        // The closed switch is static, so it is reopened after each test to keep later tests
        // logging.
        MSDKLog.setIsCloseLog(false);
    }

    @Test
    public void switchesFilterLevelsAndJavaLogsWhileNativeNotReady() {
        MSDKLog.setIsCloseLog(false);
        MSDKLog.setIsDebug(false);
        // Dropped: a debug-level line while debug is off.
        MSDKLog.d("t", "debug while off");
        MSDKLog.e("t", "error to java");
        MSDKLog.setIsDebug(true);
        MSDKLog.i("t", "info while on");
        MSDKLog.setIsCloseLog(true);
        // Dropped even though it is an error, because logging is closed.
        MSDKLog.e("t", "error while closed");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MSDKPIX");
        // Only the error line and the info line remain, in that order.
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.endsWith("error to java"));
        assertTrue(logs.get(1).msg.endsWith("info while on"));
        // No line went to native, because native is not ready on this host.
        assertTrue(NativeHost.calls("MSDKLog.nativeXLog").isEmpty());
        // No native library on this host: loading reports failure and Java logging stays.
        assertFalse(NDKHelper.loadSO());
        assertFalse(NDKHelper.isCppReady());
    }

    @Test
    @Config(shadows = NativeLoaded.class)
    public void nativeTakesLinesAndSwitchesOnceReady() {
        MSDKLog.setIsCloseLog(false);
        MSDKLog.setIsDebug(false);
        MSDKLog.w("t", "warn to native");
        MSDKLog.d("t", "debug while off");
        // Once native is ready, setting the debug switch is forwarded to it as well.
        assertEquals(false, NativeHost.last("MSDKLog.nativeSetIsDebug").args[0]);
        List<NativeHost.Call> lines = NativeHost.calls("MSDKLog.nativeXLog");
        // Only the warning arrives; the debug line sent while debug is off never reaches native.
        assertEquals(1, lines.size());
        // Argument 0 carries the level and argument 5 the message text.
        assertEquals(MSDKLog.WARN_LEVEL, lines.get(0).args[0]);
        assertEquals("warn to native", lines.get(0).args[5]);
        assertTrue(ShadowLog.getLogsForTag("MSDKPIX").isEmpty());
    }
}
