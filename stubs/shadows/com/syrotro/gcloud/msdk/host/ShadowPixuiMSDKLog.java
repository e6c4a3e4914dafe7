package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native host: the pixui log natives, recorded as "MSDKLog.<method>". */
@Implements(MSDKLog.class)
public class ShadowPixuiMSDKLog {
    @Implementation
    protected static void nativeXLog(int level, String traceId, String fileName, int lineNum, String funcName, String msg) {
        NativeHost.record("MSDKLog.nativeXLog", level, traceId, fileName, lineNum, funcName, msg);
    }

    @Implementation
    protected static void nativeUseXLog(boolean isUseXLog) {
        NativeHost.record("MSDKLog.nativeUseXLog", isUseXLog);
    }

    @Implementation
    protected static void nativeSetIsDebug(boolean isDebug) {
        NativeHost.record("MSDKLog.nativeSetIsDebug", isDebug);
    }

    @Implementation
    protected static void nativeSetIsCloseLog(boolean isCloseLog) {
        NativeHost.record("MSDKLog.nativeSetIsCloseLog", isCloseLog);
    }

    @Implementation
    protected static void nativeSetGameID(int gameID) {
        NativeHost.record("MSDKLog.nativeSetGameID", gameID);
    }
}
