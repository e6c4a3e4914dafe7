/*
 * Bridges policy reporting to an optional TDataMaster component that is reached only through
 * reflection, so the code builds and runs without it on the classpath. A static flag records
 * whether reporting is off: loading the native library, looking up the TDM instance, or a manifest
 * meta-data switch can each turn it on. init reads the switch, calls initialize on the instance
 * and, only if that works, enables reporting. The other public calls look up the instance again
 * each time and forward to it, doing nothing once the flag is set.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MSDKPolicyTDMHelper {
    private static final String TDM_CLASS_NAME = "com.tdatamaster.tdm.TDataMaster";
    private static final int TDM_SRC_ID = 2003;
    private static final String MSDK_SENSITIVE_CLASS_PIX = "com.syrotro.gcloud.msdk.pixui.core.sensitive.MSDKSensitive";
    private static final String MSDK_POLICY_TDM_REPORT_DISABLE = "MSDK_POLICY_TDM_REPORT_DISABLE";
    /**
     * Acts as a one-way latch: every assignment here either sets it to true or ORs it with its
     * current value, so once reporting is disabled it stays disabled for the life of the process.
     */
    private static boolean tdmReportDisabled = false;
    private static final String MSDK_POLICY_ACTIVITY_EVENT = "MSDK_POLICY_ACTIVITY_EVENT";
    private static final String MSDK_POLICY_ACTIVITY_EVENT_KEY = "action";

    static {
        try {
            System.loadLibrary("TDataMaster");
        } catch (Throwable ex) {
            Log.w("MSDKPolicy", "load TDM failed : " + ex.getMessage());
            tdmReportDisabled = true;
        }
    }

    /**
     * The class and its getInstance method are resolved on every call rather than cached; any
     * failure sets the latch and returns null, which later calls then skip.
     */
    private static Object getTDMInstance() {
        Object tdm = null;

        try {
            Class<?> clazz = Class.forName(TDM_CLASS_NAME);
            Method getInstanceM = clazz.getMethod("getInstance");
            tdm = getInstanceM.invoke(null);
        } catch (Exception e) {
            MSDKPolicyLog.w("get TDM failed : " + e.getMessage());
            tdmReportDisabled = true;
        }
        return tdm;
    }

    public static void init(Context context) {
        // Reporting is switched on only when initTDM returns true, that is, when initialize was
        // actually invoked without throwing.
        if (initTDM(context)) {
            enableReport(true);
        }
    }

    private static boolean initTDM(Context context) {
        // 从AndroidManifest.xml meta-data中获取禁用上报开关
        Bundle metaData = MSDKPolicyHelper.getMetaDataInActivity(context);
        // The manifest value can only add to an earlier failure. A missing key reads as false, so
        // reporting stays on unless a failure or the meta-data disables it.
        tdmReportDisabled = tdmReportDisabled || metaData.getBoolean(MSDK_POLICY_TDM_REPORT_DISABLE);
        MSDKPolicyLog.d(MSDK_POLICY_TDM_REPORT_DISABLE + " : " + tdmReportDisabled);
        if (tdmReportDisabled)
            return false;

        MSDKPolicyLog.i("initTDM start");
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method initM = tdm.getClass().getMethod("initialize");
                initM.invoke(tdm);
                return true;
            } else {
                MSDKPolicyLog.d(" tdm is null");
            }
        } catch (Exception e) {
            String errMsg = "failed with invocation of initialize";
            // Falls back to a fixed message when the exception carries none, so the log line is
            // never just "null".
            errMsg = (e.getMessage() == null ? errMsg : e.getMessage());
            MSDKPolicyLog.w(errMsg);
        }
        return false;
    }

    public static void enableDeviceInfo(boolean onOff) {
        try {
            MSDKPolicyLog.i("enable device info : " + onOff);
            // The sensitive-info toggle is attempted even when TDM reporting is disabled; a
            // missing class or method is only logged.
            Class<?> clazz = Class.forName(MSDK_SENSITIVE_CLASS_PIX);
            Method method = clazz.getMethod("setCouldCollectSensitiveInfo", boolean.class);
            method.invoke(null, onOff);
        } catch (Exception e) {
            MSDKPolicyLog.i("enable v3 device info failed : " + e.getMessage());
        }
        // From here on the call only concerns TDM, so it stops when the latch is set.
        if (tdmReportDisabled)
            return;

        MSDKPolicyLog.i("enableDeviceInfo start with " + onOff);

        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method m = tdm.getClass().getMethod("enableDeviceInfo", boolean.class);
                m.invoke(tdm, onOff);
            } else {
                MSDKPolicyLog.d(" tdm is null");
            }

        } catch (Exception e) {
            String errMsg = "failed with invocation of enableDeviceInfo";
            errMsg = (e.getMessage() == null ? errMsg : e.getMessage());
            MSDKPolicyLog.w(errMsg);
        }
    }

    public static void reportEvent(Map<String, String> eventInfoMap) {
        if (tdmReportDisabled)
            return;
        // eventInfoMap.toString() runs outside the try block, so a null map throws instead of
        // being logged and ignored.
        MSDKPolicyLog.i("reportEvent start with " + "srcID: " + TDM_SRC_ID + " evenInfo: " + eventInfoMap.toString());

        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method m = tdm.getClass().getMethod("reportEvent",
                        int.class, String.class, Map.class);
                // Every event goes out under source id 2003 with the fixed event name; the int
                // argument is boxed for the reflective call.
                m.invoke(tdm, TDM_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, eventInfoMap);
            } else {
                MSDKPolicyLog.d("tdm is null");
            }
        } catch (Exception e) {
            String errMsg = "failed with invocation of reportEvent";
            errMsg = (e.getMessage() == null ? errMsg : e.getMessage());
            MSDKPolicyLog.w(errMsg);
        }
    }

    public static void enableReport(boolean onOff) {
        if (tdmReportDisabled)
            return;
        MSDKPolicyLog.i("enableReport start with " + onOff);
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method m = tdm.getClass().getMethod("enableReport", boolean.class);
                m.invoke(tdm, onOff);
            } else {
                MSDKPolicyLog.d("tdm is null");
            }
        } catch (Exception e) {
            String errMsg = "failed with invocation of enableReport";
            errMsg = (e.getMessage() == null ? errMsg : e.getMessage());
            MSDKPolicyLog.w(errMsg);
        }
    }

    /**
     * Builds a one-entry map for reportEvent, e.g. getEventMap("open") gives {action=open}.
     */
    public static Map<String, String> getEventMap(String value) {
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put(MSDK_POLICY_ACTIVITY_EVENT_KEY, value);
        return eventMap;
    }
}
