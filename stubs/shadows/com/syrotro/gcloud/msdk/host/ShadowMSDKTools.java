package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.tools.MSDKTools;
import com.syrotro.gcloud.msdk.api.tools.MSDKToolsObserver;
import com.syrotro.gcloud.msdk.tools.MSDKDeviceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKTools: records each call in NativeHost; it keeps
 * the guest id set, and answers isAppInstalled from the package manager.
 */
@Implements(MSDKTools.class)
public class ShadowMSDKTools {
    private static String guestId;

    @Implementation
    protected static void setToolsObserver(MSDKToolsObserver toolsObserver) {
        NativeHost.record("MSDKTools.setToolsObserver", toolsObserver);
    }

    @Implementation
    protected static boolean isAppInstalled(String aliasPackageName) {
        NativeHost.record("MSDKTools.isAppInstalled", aliasPackageName);
        return MSDKDeviceInfo.isAppInstalled(RuntimeEnvironment.getApplication(), aliasPackageName);
    }

    @Implementation
    protected static void openDeepLink(String deepLink) {
        NativeHost.record("MSDKTools.openDeepLink", deepLink);
    }

    @Implementation
    protected static boolean convertShortUrl(String longLink, String callBackID) {
        NativeHost.record("MSDKTools.convertShortUrl", longLink, callBackID);
        return false;
    }

    @Implementation
    protected static boolean openPrajnaWebView(String webViewUrl) {
        NativeHost.record("MSDKTools.openPrajnaWebView", webViewUrl);
        return false;
    }

    @Implementation
    protected static boolean reportPrajna(String data) {
        NativeHost.record("MSDKTools.reportPrajna", data);
        return false;
    }

    @Implementation
    protected static String getLoginChannelOpenID(String channelName) {
        NativeHost.record("MSDKTools.getLoginChannelOpenID", channelName);
        return null;
    }

    @Implementation
    protected static String getGuestId() {
        NativeHost.record("MSDKTools.getGuestId");
        return guestId;
    }

    @Implementation
    protected static void setGuestId(String guestId) {
        NativeHost.record("MSDKTools.setGuestId", guestId);
        ShadowMSDKTools.guestId = guestId;
    }
}
