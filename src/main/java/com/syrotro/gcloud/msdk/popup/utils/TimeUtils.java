/*
 * Estimates wall-clock time from a reference time taken during an init round trip, then advances
 * it with the monotonic SystemClock.elapsedRealtime(), so later changes to the device clock do not
 * affect it.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.os.SystemClock;

public class TimeUtils {

    private static boolean enable = false;

    private static long startTime;
    private static long endTime;
    private static boolean isInitStarted = false;
    private static long timeOffset;

    public static void initStart() {
        startTime = SystemClock.elapsedRealtime();
        isInitStarted = true;
    }

    public static void initEnd(long currentTime) {
        if (isInitStarted) {
            endTime = SystemClock.elapsedRealtime();
            // The reference time is matched to the midpoint of the round trip. Example: start
            // 1000, end 1200, currentTime 5000000 gives offset 4998900, so a later elapsed 2100
            // reads as 5001000.
            timeOffset = currentTime - (startTime + endTime) / 2;
            enable = true;
        }
        // Calling initEnd without a pending initStart changes nothing except clearing the flag; an
        // earlier offset stays in use.
        isInitStarted = false;
    }

    public static long currentTime() {
        if (enable) {
            long millisTime = SystemClock.elapsedRealtime();
            return millisTime + timeOffset;
        } else {
            // Until initEnd has completed once, the device clock is used directly.
            return System.currentTimeMillis();
        }
    }
}
