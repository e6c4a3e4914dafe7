package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.lbs.MSDKLBS;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKLBS: records each call in NativeHost.
 */
@Implements(MSDKLBS.class)
public class ShadowMSDKLBS {
    @Implementation
    protected static void setLBSObserver(MSDKLBSObserver observer) {
        NativeHost.record("MSDKLBS.setLBSObserver", observer);
    }

    @Implementation
    protected static void GetLocation() {
        NativeHost.record("MSDKLBS.GetLocation");
    }

    @Implementation
    protected static void ClearLocation() {
        NativeHost.record("MSDKLBS.ClearLocation");
    }

    @Implementation
    protected static void GetNearby() {
        NativeHost.record("MSDKLBS.GetNearby");
    }

    @Implementation
    protected static void GetIPInfo() {
        NativeHost.record("MSDKLBS.GetIPInfo");
    }
}
