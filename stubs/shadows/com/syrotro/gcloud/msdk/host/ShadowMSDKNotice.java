package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.notice.MSDKNotice;
import com.syrotro.gcloud.msdk.api.notice.MSDKNoticeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKNotice: records each call in NativeHost.
 */
@Implements(MSDKNotice.class)
public class ShadowMSDKNotice {
    @Implementation
    protected static void setNoticeObserver(MSDKNoticeObserver observer) {
        NativeHost.record("MSDKNotice.setNoticeObserver", observer);
    }

    @Implementation
    protected static void loadNoticeData(String reqID, String baseTime, int flag, String optUrl, String noticeUrl) {
        NativeHost.record("MSDKNotice.loadNoticeData", reqID, baseTime, flag, optUrl, noticeUrl);
    }
}
