// Stand-in for the QQ open SDK's log tracer (the maker's sign-in SDK): the SDK's log hands each
// line, with the thread and time it was written, to the doTrace of every installed tracer.
package com.tencent.open.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Tracer {
    private static final List<Tracer> tracers = new CopyOnWriteArrayList<>();

    public static void install(Tracer tracer) {
        tracers.add(tracer);
    }

    /** Writes one line of the SDK's log. */
    public static void log(int level, String tag, String msg, Throwable tr) {
        Thread thread = Thread.currentThread();
        long time = System.currentTimeMillis();
        for (Tracer tracer : tracers) {
            tracer.doTrace(level, thread, time, tag, msg, tr);
        }
    }

    protected abstract void doTrace(int level, Thread thread, long time, String tag, String msg, Throwable tr);
}
