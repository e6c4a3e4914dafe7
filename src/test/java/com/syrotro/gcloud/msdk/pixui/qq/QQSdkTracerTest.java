/*
 * Checks that QQSdkTracer, installed into the QQ SDK's Tracer, passes each log call to its
 * listener with the level, calling thread, tag, message and throwable unchanged.
 */
package com.syrotro.gcloud.msdk.pixui.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.open.log.Tracer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class QQSdkTracerTest {
    @Test
    public void eachLogLineReachesTheListener() {
        final List<Object[]> lines = new ArrayList<>();
        // A tracer with a null listener is installed first; the test then expects the later
        // tracer's listener to get the line exactly once.
        Tracer.install(new QQSdkTracer(null));
        Tracer.install(new QQSdkTracer((level, thread, time, tag, msg, tr) ->
                lines.add(new Object[]{level, thread, tag, msg, tr})));
        Throwable error = new IllegalStateException("x");

        Tracer.log(4, "openSDK", "login failed", error);

        assertEquals(1, lines.size());
        assertEquals(4, lines.get(0)[0]);
        assertSame(Thread.currentThread(), lines.get(0)[1]);
        assertEquals("openSDK", lines.get(0)[2]);
        assertEquals("login failed", lines.get(0)[3]);
        assertSame(error, lines.get(0)[4]);
    }
}
