package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.push.MSDKLocalNotification;
import com.syrotro.gcloud.msdk.api.push.MSDKPush;
import com.syrotro.gcloud.msdk.api.push.MSDKPushObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKPush: records each call in NativeHost.
 */
@Implements(MSDKPush.class)
public class ShadowMSDKPush {
    @Implementation
    protected static void setPushObserver(MSDKPushObserver pushObserver) {
        NativeHost.record("MSDKPush.setPushObserver", pushObserver);
    }

    @Implementation
    protected static void registerPush(String regID, String beginTime) {
        NativeHost.record("MSDKPush.registerPush", regID, beginTime);
    }

    @Implementation
    protected static void unregisterPush(String reqID) {
        NativeHost.record("MSDKPush.unregisterPush", reqID);
    }

    @Implementation
    protected static void setTag(String tag, String reqID) {
        NativeHost.record("MSDKPush.setTag", tag, reqID);
    }

    @Implementation
    protected static void deleteTag(String tag, String reqID) {
        NativeHost.record("MSDKPush.deleteTag", tag, reqID);
    }

    @Implementation
    protected static void setAccount(String account, String reqID) {
        NativeHost.record("MSDKPush.setAccount", account, reqID);
    }

    @Implementation
    protected static void deleteAccount(String account, String reqID) {
        NativeHost.record("MSDKPush.deleteAccount", account, reqID);
    }

    @Implementation
    protected static void addLocalNotification(String reqID, MSDKLocalNotification notification) {
        NativeHost.record("MSDKPush.addLocalNotification", reqID, notification);
    }

    @Implementation
    protected static void clearLocalNotifications(String reqID) {
        NativeHost.record("MSDKPush.clearLocalNotifications", reqID);
    }
}
