/*
 * Declares static native location, nearby and IP-info requests plus observer registration, all
 * implemented in native code.
 */
package com.syrotro.gcloud.msdk.api.lbs;

public class MSDKLBS {
    public static native void setLBSObserver(MSDKLBSObserver observer);

    public static native void GetLocation();

    public static native void ClearLocation();

    public static native void GetNearby();

    public static native void GetIPInfo();
}
