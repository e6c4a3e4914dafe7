/*
 * Keeps one process-wide crash listener and installs a Bugly crash-handling callback on a
 * UserStrategy. When a crash is handled, the callback asks the listener for text with ID 1012 and
 * stores it under "extmsg" in the key-value data. It asks with ID 1011 for a binary extra payload.
 * The callback reads the static listener only at crash time, so the listener can be set before or
 * after the callback is installed. With no listener, both requests get an empty string and no
 * extras are added.
 */
package com.syrotro.gcloud.msdk.pixui.bugly;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供在奔溃信息中添加额外消息的回调方法
 */
public class MSDKBuglyCrashUtils {

    private static String TAG = "MSDKBuglyCrashUtils";
    /**
     * Static and shared by every caller; each call to setBuglyCrashListener replaces it, and
     * passing null turns the extras off.
     */
    private static IMSDKBuglyCrashListener msdkBuglyCrashListener = null;


    public static void setBuglyCrashListener(IMSDKBuglyCrashListener buglyCrashListener)
    {
        msdkBuglyCrashListener = buglyCrashListener;
    }

    public static String getCustomCrashMessage(int methodID)
    {
        // Returns "" when no listener is set, which both callbacks treat as nothing to add.
        if(msdkBuglyCrashListener != null)
        {
            return msdkBuglyCrashListener.onGetCustomCrashMessage(methodID);
        }
        return "";
    }

    public static void setCrashHandleCallback(CrashReport.UserStrategy strategy)
    {
        // 可选：设置崩溃捕获回调，实现自定义数据采集
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback(){
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {

                // Maps Bugly's numeric crash type to a label used only in the log; for example, 2
                // becomes "JAVA_NATIVE", and any value outside 0 to 3 becomes "unknown".
                String typeName = null;
                switch (crashType) {
                    case 0:
                        typeName = "JAVA_CRASH";
                        break;
                    case 1:
                        typeName = "JAVA_CATCH";
                        break;
                    case 2:
                        typeName = "JAVA_NATIVE";
                        break;
                    case 3:
                        typeName = "JAVA_U3D";
                        break;
                    default:
                        typeName = "unknown";
                }
                Log.d(TAG, "Crash happen type : " + crashType + ", typeName : " + typeName + ", errorType : "
                        + errorType + ", errorMessage : " + errorMessage + ", errorStack: " + errorStack);


                // Starts from the base class's map, and a new map replaces null so the extra entry
                // can still be added.
                Map<String, String> map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);

                if(map == null)
                {
                    map = new HashMap<String, String>();
                }

                // Any exception from the listener, including a null reply hitting length(), is
                // logged and swallowed, so the report keeps the base data.
                try {
                    String customMessage = getCustomCrashMessage(1012);
                    if (customMessage.length() > 0) {
                        Log.d(TAG, "bugly extra message report ok, message : " + customMessage);
                        map.put("extmsg", customMessage); // 设置自定义数据
                    } else {
                        Log.d(TAG, "bugly extra message is empty");
                    }
                } catch(Exception e)
                {
                    Log.d(TAG, "onCrashHandleStart extra message report error, message : " + e.getMessage());
                }


                return map;
            }

            // ID 1011 requests the binary extra. The text is encoded with the platform default
            // charset, and null is returned when it is empty or the listener throws.
            public byte[] onCrashHandleStart2GetExtraDatas(
                    int crashType, String errorType, String errorMessage, String errorStack)
            {
                try {
                    String customMessage = getCustomCrashMessage(1011);
                    byte[] extraBinaryMessage = customMessage.getBytes();
                    if (extraBinaryMessage != null && extraBinaryMessage.length > 0) {
                        Log.d(TAG, "bugly extraBinaryMessage datas report ok");
                        return extraBinaryMessage;
                    } else {
                        Log.d(TAG, "bugly extraBinaryMessage datas is empty");
                    }

                } catch (Exception e)
                {
                    Log.d(TAG, "onCrashHandleStart2GetExtraDatas exception, message : " + e.getMessage());
                }
                return null;
            }
        });
    }
}
