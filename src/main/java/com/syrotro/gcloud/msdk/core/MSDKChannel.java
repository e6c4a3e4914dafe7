/*
 * Fixed channel name strings, one constant per channel, each spelled exactly like its field name
 * (for example, Guest holds "Guest"), so code can name a channel without repeating the literal.
 */
package com.syrotro.gcloud.msdk.core;

public class MSDKChannel {

    public final static String Guest = "Guest";
    public final static String Facebook = "Facebook";
    public final static String GameCenter = "GameCenter";
    public final static String Google = "Google";
    public final static String Twitter = "Twitter";
    public final static String XG = "XG";
    public final static String Firebase = "Firebase";
    public final static String Adjust = "Adjust";
    public final static String AppsFlyer = "AppsFlyer";
    public final static String Beacon = "Beacon";
    public final static String Bugly = "Bugly";
    public final static String TDM = "TDM";
}
