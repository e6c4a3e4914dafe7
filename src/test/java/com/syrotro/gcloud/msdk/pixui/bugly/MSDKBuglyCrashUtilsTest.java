/*
 * Installs the crash callback on a Bugly user strategy, throws real uncaught exceptions on a
 * worker thread, and checks what the crash listener adds to each report. The listener is built
 * with 42L and 3, and the shadow's gameData keys join those two values with a code. The value
 * under 1012 fills the "extmsg" user data and the value under 1011 the extra data bytes. The
 * default handler, listener and shadow data are static and are restored after each test.
 */
package com.syrotro.gcloud.msdk.pixui.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.host.ShadowMSDKAdapterHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSDKBuglyCrashUtilsTest {
    /**
     * Read when JUnit builds the test instance, before the test installs Bugly's handler, so
     * tearDown can put it back.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        // Listener, shadow data and recorded native calls are static, so they are cleared to keep
        // later tests from seeing this test's crash data.
        MSDKBuglyCrashUtils.setBuglyCrashListener(null);
        ShadowMSDKAdapterHelper.gameData.clear();
        NativeHost.clear();
    }

    private static CrashReport.Report crash() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // The uncaught-exception handler runs on the dying thread before it ends, so after join
        // the report already exists.
        thread.join();
        List<CrashReport.Report> reports = CrashReport.reports();
        // The newest report is the one this crash produced.
        return reports.get(reports.size() - 1);
    }

    @Test
    public void crashReportGetsTheListenersMessageAndData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The callback is set on the strategy before initCrashReport takes the strategy.
        MSDKBuglyCrashUtils.setCrashHandleCallback(strategy);
        CrashReport.initCrashReport(context, "bugly-app", false, strategy);
        MSDKBuglyCrashUtils.setBuglyCrashListener(new UnityMSDKBuglyCrashListener(42L, 3));
        ShadowMSDKAdapterHelper.gameData.put("42/3/1012", "level 7, room 12");
        ShadowMSDKAdapterHelper.gameData.put("42/3/1011", "save-slot-2");

        CrashReport.Report report = crash();
        assertEquals("java.lang.IllegalStateException", report.errorType);
        assertEquals("level 7, room 12", report.userData.get("extmsg"));
        assertArrayEquals("save-slot-2".getBytes(), report.extraData);
        // The first native data request is for code 1012, with the listener's two values in front.
        assertEquals(Arrays.asList(42L, 3, 1012),
                Arrays.asList(NativeHost.calls("MSDKAdapterHelper.getDataFromCpp").get(0).args));

        // The game's native side has nothing: no extra message, no extra data, still a report.
        ShadowMSDKAdapterHelper.gameData.clear();
        report = crash();
        assertFalse(report.userData.containsKey("extmsg"));
        assertNull(report.extraData);
    }
}
