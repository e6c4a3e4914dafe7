/*
 * Contract of a report plugin: an init call, event reports with string parameters, and push token
 * updates, each tagged with a seqID.
 */
package com.syrotro.gcloud.msdk.core.Report;

import java.util.HashMap;

/**
 * A data-report channel plugin.
 */
public interface ReportInterface {
    void init();

    void reportEvent(String seqID, String eventName, HashMap<String, String> params, boolean isRealTime, String extraJson);

    void setPushToken(String seqID, String token);
}
