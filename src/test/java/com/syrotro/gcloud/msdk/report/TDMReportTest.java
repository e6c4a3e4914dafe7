/*
 * Checks TDMReport against what TDataMaster records: init takes the game activity as context and
 * sets the log level, events go out under the configured source id, binary and file parameters are
 * sent as raw bytes, and the game's lifecycle reaches TDM through the observer. startGame releases
 * the previous activity, clears recorded reports and lifecycle calls and creates a new
 * GameActivity, so each test starts from the same state.
 */
package com.syrotro.gcloud.msdk.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.example.GameActivity;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.tdatamaster.tdm.TDataMaster;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 12: the TDM report plugin and its lifecycle observer, on the api edition's start. */
@RunWith(RobolectricTestRunner.class)
public class TDMReportTest {
    /** TDM_SRC_ID in MSDKConfig.ini. */
    private static final int SRC_ID = 1;

    /**
     * A fresh directory for each test, deleted after it, holds the file sent as report data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TDataMaster tdm = TDataMaster.getInstance();
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() {
        // Drops the hooks an earlier test's game left behind.
        MSDKPlatform.releaseActivity();
        tdm.reports.clear();
        tdm.lifecycle.clear();
        // Only create runs here; the lifecycle test drives start, resume and the rest itself.
        game = Robolectric.buildActivity(GameActivity.class).create();
    }

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Test
    public void initThenEventsBinaryAndFileGoOutUnderTheConfiguredSource() throws Exception {
        // The native host creates the report plugin and initializes it.
        TDMReport report = new TDMReport();
        report.init();
        // init takes the created game activity as TDM's context.
        assertSame(game.get(), tdm.context);
        assertEquals(3, tdm.logLevel); // no TDM_DEBUG switch in MSDKConfig.ini
        // init announces the plugin to the native host; these are the arguments of the last
        // IT.reportPlugin call, with the last two null.
        assertEquals(Arrays.asList("5.29.000", "TDM", tdm.getTDMSDKVersion(), null, null),
                Arrays.asList(NativeHost.last("IT.reportPlugin").args));

        File file = tmp.newFile("report.dat");
        Files.write(file.toPath(), new byte[] {4, 5});
        report.reportEvent("s1", "levelUp", params("level", "3"), true, null);
        // The MSDKReportBinary value is sent as its bytes, not as a parameter.
        report.reportEvent("s2", "bin", params("MSDKReportBinary", "abc"), false, null);
        // MSDKReportFile names a file whose content is read and sent as the data.
        report.reportEvent("s3", "file", params("MSDKReportFile", file.getPath()), false, null);
        // A file that does not exist sends nothing, and neither does the empty event name below,
        // so five events make three reports.
        report.reportEvent("s4", "missing", params("MSDKReportFile", file.getPath() + ".gone"), false, null);
        report.reportEvent("s5", "", params("level", "4"), false, null);

        assertEquals(3, tdm.reports.size());
        for (TDataMaster.Report sent : tdm.reports) {
            assertEquals(SRC_ID, sent.srcId);
        }
        assertEquals("levelUp", tdm.reports.get(0).eventName);
        assertEquals(Collections.singletonMap("level", "3"), tdm.reports.get(0).params);
        assertEquals("bin", tdm.reports.get(1).eventName);
        assertArrayEquals("abc".getBytes(), tdm.reports.get(1).data);
        assertEquals("file", tdm.reports.get(2).eventName);
        assertArrayEquals(new byte[] {4, 5}, tdm.reports.get(2).data);
    }

    @Test
    public void anEventWithoutParamsIsStillReported() {
        // Null parameters still produce a report.
        new TDMReport().reportEvent("s1", "login", null, true, null);

        assertEquals(1, tdm.reports.size());
        assertEquals("login", tdm.reports.get(0).eventName);
    }

    @Test
    public void theGameLifecycleReachesTDataMasterThroughTheObserver() {
        game.start().resume();
        // The activity result goes through MSDKPlatform and is recorded with its request code 5
        // and RESULT_OK, which is -1.
        MSDKPlatform.onActivityResult(5, Activity.RESULT_OK, null);
        game.pause().stop().destroy();

        // The lifecycle calls arrive in the order the controller ran them, with the activity
        // result between resume and pause.
        assertEquals(Arrays.asList("onStart", "onResume", "onActivityResult 5 -1", "onPause", "onStop", "onDestroy"),
                tdm.lifecycle);
    }
}
