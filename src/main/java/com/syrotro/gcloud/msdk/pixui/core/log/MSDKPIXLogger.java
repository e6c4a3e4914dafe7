/*
 * Formats Android log lines under one tag. Each line carries a level letter, the current game ID,
 * the thread ID, a sequence ID, and the caller's file, line and method. The d/i/w/e pairs differ
 * only in level. The one-argument forms always make a fresh sequence ID, and the two-argument
 * forms pass theirs through. The game ID and sequence counter are static and shared by every call,
 * so setGameID changes all later lines.
 */
package com.syrotro.gcloud.msdk.pixui.core.log;

import android.util.Log;

import java.util.Locale;

public class MSDKPIXLogger {
    /**
     * Index of the stack frame reported as the call site. It points at the real caller only while
     * the number of frames between getStackTrace and the code calling d/i/w/e stays the same, so
     * adding a wrapper method shifts it.
     */
    private static final int TRACE_STACK_DEPTH = 5;
    private static final String TAG = "MSDKPIX";
    private static final String TYPE_DEBUG = "D";
    private static final String TYPE_INFO = "I";
    private static final String TYPE_WARNING = "W";
    private static final String TYPE_ERROR = "E";
    /**
     * Bumped once per generated sequence ID. It is static, so IDs from all threads draw from one
     * counter.
     */
    private static int seqNum = 0;
    private static int gameID = 0;

    private static String format(String type, int gameID, String seqID, String message) {
        String file = "Unknown.java";
        int line = -1;
        String function = "UnknownFunction";
        long thread = android.os.Process.myTid(); // thread id

        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // When the trace is too short, the "Unknown" defaults above are printed instead.
        if (trace.length > TRACE_STACK_DEPTH) {
            StackTraceElement element = trace[TRACE_STACK_DEPTH];
            file = element.getFileName();   // file name
            line = element.getLineNumber(); // line number
            function = element.getMethodName(); // function name
        }
        // A null or empty ID from the two-argument forms is replaced here, so every line has a
        // sequence ID.
        if (seqID == null || seqID.length() <= 0) {
            seqID = genSeqID();
        }
        String fmt = "[%s][MSDK][%d][%d][%s](%s:%d) %s : %s";
        return String.format(Locale.getDefault(), fmt, type, gameID, thread, seqID, file, line, function, message);
    }

    public static void d(String seqID, String message) {
        Log.d(TAG, format(TYPE_DEBUG, getGameID(), seqID, message));
    }

    public static void d(String message) {
        Log.d(TAG, format(TYPE_DEBUG, getGameID(), genSeqID(), message));
    }

    public static void i(String seqID, String message) {
        Log.i(TAG, format(TYPE_INFO, getGameID(), seqID, message));
    }

    public static void i(String message) {
        Log.i(TAG, format(TYPE_INFO, getGameID(), genSeqID(), message));
    }

    public static void w(String seqID, String message) {
        Log.w(TAG, format(TYPE_WARNING, getGameID(), seqID, message));
    }

    public static void w(String message) {
        Log.w(TAG, format(TYPE_WARNING, getGameID(), genSeqID(), message));
    }

    public static void e(String seqID, String message) {
        Log.e(TAG, format(TYPE_ERROR, getGameID(), seqID, message));
    }

    public static void e(String message) {
        Log.e(TAG, format(TYPE_ERROR, getGameID(), genSeqID(), message));
    }

    private static String genSeqID() {
        String fmt = "%d-00000000-0000-0000-0000-000000000000-%d-%d";
        // For game 7, time 1000 seconds and seqNum previously 2, this yields
        // "7-00000000-0000-0000-0000-000000000000-1000-3". The pre-increment makes the first ID
        // end in 1.
        return String.format(Locale.getDefault(), fmt, getGameID(), System.currentTimeMillis() / 1000, ++seqNum);
    }

    public static void setGameID(int id) {
        gameID = id;
    }

    private static int getGameID() {
        return gameID;
    }
}
