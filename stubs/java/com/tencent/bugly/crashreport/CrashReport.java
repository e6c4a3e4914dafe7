// Stand-in for Bugly (the maker's crash-report service). initCrashReport catches the app's
// uncaught crashes; each crash goes through the strategy's handle callback, which adds user data
// and extra bytes, and the finished report is kept in reports() where the service would get it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashReport {
    public static final int CRASHTYPE_JAVA_CRASH = 0;

    /** One crash as the service would receive it. */
    public static class Report {
        public final String appId;
        public final int crashType;
        public final String errorType;
        public final String errorMessage;
        public final Map<String, String> userData;
        public final byte[] extraData;

        Report(String appId, int crashType, String errorType, String errorMessage,
                Map<String, String> userData, byte[] extraData) {
            this.appId = appId;
            this.crashType = crashType;
            this.errorType = errorType;
            this.errorMessage = errorMessage;
            this.userData = userData;
            this.extraData = extraData;
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback callback = new CrashHandleCallback();

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    /** Asked on each crash for the user data (map) and the extra bytes to add to its report. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                String errorMessage, String errorStack) {
            return null;
        }
    }

    private static final List<Report> reports = new ArrayList<>();

    public static void initCrashReport(Context context, final String appId, boolean isDebug,
            final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            String type = e.getClass().getName();
            String stack = Log.getStackTraceString(e);
            CrashHandleCallback callback = strategy.callback;
            Map<String, String> data = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, type, e.getMessage(), stack);
            byte[] extra = callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, type, e.getMessage(), stack);
            synchronized (reports) {
                reports.add(new Report(appId, CRASHTYPE_JAVA_CRASH, type, e.getMessage(), data, extra));
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /** The reports made so far, oldest first. */
    public static List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
