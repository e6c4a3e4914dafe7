/*
 * Native entry points for registering a notice observer and requesting notice data loads.
 */
package com.syrotro.gcloud.msdk.api.notice;

public class MSDKNotice {
    public static native void setNoticeObserver(MSDKNoticeObserver observer);


    public static native void loadNoticeData(String reqID, String baseTime, int flag, String optUrl, String noticeUrl);


}
