/*
 * Callback that receives each trace record forwarded by QQSdkTracer.
 */
package com.syrotro.gcloud.msdk.pixui.qq;

public interface MSDKQQSdkTracerListener {
    void doTrace(int level, Thread thread, long time, String tag, String msg, Throwable tr);
}
