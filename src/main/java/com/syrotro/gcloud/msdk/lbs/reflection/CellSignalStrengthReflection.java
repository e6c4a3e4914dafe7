/*
 * Reads a signal strength value in dBm from an object by reflectively invoking its getDbm method.
 * Any failure returns CellInfoReflection.UNAVAILABLE instead of throwing.
 */
package com.syrotro.gcloud.msdk.lbs.reflection;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.lang.reflect.Method;

@RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN_MR1)
// 反射 android.telephony.CellSignalStrength
public class CellSignalStrengthReflection {

    /**
     * There is no null guard here: a null instance throws NullPointerException at getClass, and
     * the catch turns it into UNAVAILABLE.
     */
    public static int getDbm(Object instance) {
        try {
            Class CLASS = instance.getClass();
            Method method = CLASS.getMethod("getDbm");
            if (method == null)
                return CellInfoReflection.UNAVAILABLE;
            Object value = method.invoke(instance);
            if (!(value instanceof Integer))
                return CellInfoReflection.UNAVAILABLE;

            return (int) value;
        } catch (Exception e) {
            return CellInfoReflection.UNAVAILABLE;
        }
    }
}
