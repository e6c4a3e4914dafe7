/*
 * Holds the sentinel constants shared by the reflection helpers and reads a cell-info object's
 * identity and signal strength through reflection. getCellIdentity returns an untyped object that
 * can then be passed to the CellIdentityNrReflection getters. Any failure yields null rather than
 * an exception.
 */
package com.syrotro.gcloud.msdk.lbs.reflection;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.CellSignalStrength;

import java.lang.reflect.Method;

@RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN_MR1)
// 反射 android.telephony.CellInfo
public class CellInfoReflection {
    public static final int UNKNOWN_CID = -1;
    public static final int UNKNOWN_RSSI = 99;
    /**
     * Sentinel returned by the numeric reflection getters in this package when a value cannot be
     * read.
     */
    public static final int UNAVAILABLE = Integer.MAX_VALUE;

    // 判断某个类是否为 android.telephony.CellInfo
    public static boolean instanceOf(@NonNull Class candidateClass) {
        try {
            // CellInfo itself is abstract, so its subclasses count too. A class that cannot be
            // loaded gives false.
            Class CLASS = Class.forName("android.telephony.CellInfo");
            return CLASS.isAssignableFrom(candidateClass);
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    public static Object getCellIdentity(@NonNull Object instance) {
        try {
            Class CLASS = instance.getClass();
            Method method = CLASS.getMethod("getCellIdentity");

            if (method == null) {
                return null;
            }

            // The result is not type-checked: whatever object the getter returns, possibly null,
            // is passed straight through.
            return method.invoke(instance);
        } catch (Exception e) {
            return null;
        }
    }


    @Nullable
    public static CellSignalStrength getCellSignalStrength(@NonNull Object instance) {
        try {
            Class CLASS = instance.getClass();
            Method method = CLASS.getMethod("getCellSignalStrength");

            if (method == null) {
                return null;
            }

            Object value = method.invoke(instance);
            // Null or a non-CellSignalStrength result returns null instead of throwing
            // ClassCastException.
            if (!(value instanceof CellSignalStrength)) {
                return null;
            }
            return (CellSignalStrength) value;
        } catch (Exception e) {
            return null;
        }
    }

}
