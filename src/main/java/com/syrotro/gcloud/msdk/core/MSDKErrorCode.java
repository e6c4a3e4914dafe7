/*
 * Maps a numeric result code to a fixed English message; any code not listed, negatives included,
 * falls to the default.
 */
package com.syrotro.gcloud.msdk.core;

/**
 * The standard message for a result code.
 */
public class MSDKErrorCode {

    public static String get(int code) {
        switch (code) {
            case 0:
                return "success";
            case 2:
                return "cancelled by user";
            case 3:
                return "system error";
            case 7:
                return "not supported";
            case 8:
                return "failed to read or decrypt";
            case 11:
                return "invalid argument";
            case 12:
                return "no permission";
            case 13:
                return "config missing";
            case 15:
                return "app not installed";
            case 17:
                return "not initialized";
            case 9999:
                return "third-party error";
            // Gaps such as 1, 4 to 6 and 10 are not listed, so get(4) returns "unknown error".
            default:
                return "unknown error";
        }
    }
}
