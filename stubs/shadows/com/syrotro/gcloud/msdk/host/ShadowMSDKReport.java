package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.report.MSDKReport;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKReport: records each call in NativeHost.
 */
@Implements(MSDKReport.class)
public class ShadowMSDKReport {
    @Implementation
    protected static void init(String appID) {
        NativeHost.record("MSDKReport.init", appID);
    }

    @Implementation
    protected static void reportEvent(String eventID, HashMap<String, String> params, String msdkTitle, boolean realTime, String error) {
        NativeHost.record("MSDKReport.reportEvent", eventID, params, msdkTitle, realTime, error);
    }

    @Implementation
    protected static void setPushToken(String pushToken) {
        NativeHost.record("MSDKReport.setPushToken", pushToken);
    }

    @Implementation
    protected static String getInstanceID(String appID) {
        NativeHost.record("MSDKReport.getInstanceID", appID);
        return null;
    }
}
