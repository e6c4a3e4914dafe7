/*
 * Extends the library's Tracer by overriding doTrace, passing each record unchanged to the
 * listener given at construction.
 */
package com.syrotro.gcloud.msdk.pixui.qq;

import com.tencent.open.log.Tracer;

public class QQSdkTracer extends Tracer {
    private MSDKQQSdkTracerListener listener;

    public QQSdkTracer(MSDKQQSdkTracerListener listener){
        this.listener = listener;
    }

    @Override
    protected void doTrace(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        // With a null listener, every record is dropped silently.
        if(listener != null){
            listener.doTrace(level, thread, time, tag, msg, tr);
        }
    }
}
