/*
 * Supplies extra crash-report text, chosen by a numeric method ID.
 */
package com.syrotro.gcloud.msdk.pixui.bugly;

public interface IMSDKBuglyCrashListener {
    public String onGetCustomCrashMessage(int methodID);
}
