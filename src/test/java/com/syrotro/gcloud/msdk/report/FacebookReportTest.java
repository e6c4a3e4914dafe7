/*
 * Checks that the report plugin FacebookHost creates from the class-name pattern passes events to
 * AppEventsLogger. An event without parameters is logged with null parameters, one with parameters
 * keeps them readable by key, and an event with an empty name is not logged. The logged list is
 * cleared first, so only these calls count.
 */
package com.syrotro.gcloud.msdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.appevents.AppEventsLogger;
import com.syrotro.gcloud.msdk.FacebookHost;
import com.syrotro.gcloud.msdk.core.Report.ReportInterface;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: Facebook app events reach the SDK's logger. */
@RunWith(RobolectricTestRunner.class)
public class FacebookReportTest {
    @Test
    public void eventsReachTheLoggerWithTheirParameters() throws Exception {
        FacebookHost.start();
        AppEventsLogger.logged.clear();
        ReportInterface report = FacebookHost.create("com.syrotro.gcloud.msdk.report.%sReport");
        report.init();

        report.reportEvent("seq-1", "level_up", null, false, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        report.reportEvent("seq-2", "level_up", params, true, null);
        // The empty event name is dropped, so only two of the three calls reach the logger.
        report.reportEvent("seq-3", "", params, false, null);

        assertEquals(2, AppEventsLogger.logged.size());
        assertNull(AppEventsLogger.logged.get(0).parameters);
        assertEquals("level_up", AppEventsLogger.logged.get(1).name);
        assertEquals("3", AppEventsLogger.logged.get(1).parameters.getString("level"));
    }
}
