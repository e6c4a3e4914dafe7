/*
 * Checks that MSDKTDMNativeProxy hands a binary report and a file report to the TDataMaster
 * singleton, whose reports list the test reads. Each proxy call reports from another thread, so
 * the test waits for the report before checking its source id, event name and data bytes.
 */
package com.syrotro.gcloud.msdk.pixui.tdm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tdatamaster.tdm.TDataMaster;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: the native side's binary and file reports reach TDataMaster by reflection. */
@RunWith(RobolectricTestRunner.class)
public class MSDKTDMNativeProxyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared with the singleton, so it is emptied before each test.
     */
    private final List<TDataMaster.Report> reports = TDataMaster.getInstance().reports;

    @Before
    public void clear() {
        reports.clear();
    }

    /** Each call reports from its own thread: waits for that one report. */
    private TDataMaster.Report awaitReport() throws InterruptedException {
        // Polls at most 500 times at 10 ms each, about 5 seconds; if no report has come by then,
        // remove(0) throws and the test fails.
        for (int i = 0; i < 500 && reports.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return reports.remove(0);
    }

    @Test
    public void binaryAndFileReachTDataMaster() throws Exception {
        MSDKTDMNativeProxy.reportBinary(7, "bin", "payload");
        TDataMaster.Report binary = awaitReport();
        assertEquals(7, binary.srcId);
        assertEquals("bin", binary.eventName);
        // The string payload arrives as its bytes.
        assertArrayEquals("payload".getBytes(), binary.data);

        File file = tmp.newFile("report.dat");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        MSDKTDMNativeProxy.reportFile(8, "file", file.getPath());
        TDataMaster.Report fromFile = awaitReport();
        assertEquals(8, fromFile.srcId);
        assertEquals("file", fromFile.eventName);
        // The file's contents, not its path, become the report data.
        assertArrayEquals(new byte[] {1, 2, 3}, fromFile.data);
    }
}
