/*
 * Reads the neighboring-cell list from a TelephonyManager by invoking getNeighboringCellInfo
 * reflectively. It returns null when the manager is null, when the call fails, or when the result
 * is not a List.
 */
package com.syrotro.gcloud.msdk.lbs.reflection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

// 反射  android.telephony.TelephonyManager中的方法
public class TelephonyManagerReflection {

    // 获取邻区基站信息
    @Nullable
    public static List<NeighboringCellInfo> getNeighboringCellInfo(@NonNull
                                                                           TelephonyManager telephonyManager) {
        // Guards at run time even though the parameter is annotated @NonNull, because the
        // annotation does not stop null from being passed.
        if (telephonyManager == null) {
            return null;
        }

        try {
            Class CLASS = telephonyManager.getClass();
            Method method = CLASS.getMethod("getNeighboringCellInfo");
            if (method == null) {
                return null;
            }
            Object ret = method.invoke(telephonyManager);
            if (ret == null || !(ret instanceof List)) {
                return null;
            }
            // The cast is unchecked: the list's elements are never verified, so a wrong element
            // type surfaces only as a ClassCastException when a caller reads an element.
            return (List<NeighboringCellInfo>) ret;
        } catch (Exception e) {
            return null;
        }
    }
}
