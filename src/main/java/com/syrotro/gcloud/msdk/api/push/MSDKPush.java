/*
 * Native push API: setPushObserver registers the MSDKPushObserver, and every other method takes a
 * request ID string, named regID in registerPush and reqID elsewhere.
 */
package com.syrotro.gcloud.msdk.api.push;

public class MSDKPush {

    /**
     * @param pushObserver 推送结果回调
     */
    public static native void setPushObserver(MSDKPushObserver pushObserver);

    public static native void registerPush(String regID, String beginTime);

    public static native void unregisterPush(String reqID);

    public static native void setTag(String tag, String reqID);

    public static native void deleteTag(String tag, String reqID);

    public static native void setAccount(String account, String reqID);

    public static native void deleteAccount(String account, String reqID);

    /**
     * The notification is passed to native code as a Java object rather than as a JSON string.
     */
    public static native void addLocalNotification(String reqID, MSDKLocalNotification notification);

    public static native void clearLocalNotifications(String reqID);

}
