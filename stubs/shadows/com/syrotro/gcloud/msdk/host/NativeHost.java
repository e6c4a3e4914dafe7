package com.syrotro.gcloud.msdk.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the SDK's native libraries (the host, not rebuilt here). The Robolectric shadows of
 * our classes' native methods hand every call to this record, so that a test or the example can
 * read what our Java code gave to native. It holds no login, server or game logic.
 */
public class NativeHost {
    /** One call into native: the method's name and its arguments. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    public static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    /** The names of every call so far, oldest first. */
    public static synchronized List<String> calls() {
        List<String> names = new ArrayList<>();
        for (Call call : calls) {
            names.add(call.name);
        }
        return names;
    }

    /** Every call so far with this name, oldest first. */
    public static synchronized List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The newest call with this name, or null. */
    public static synchronized Call last(String name) {
        List<Call> found = calls(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
