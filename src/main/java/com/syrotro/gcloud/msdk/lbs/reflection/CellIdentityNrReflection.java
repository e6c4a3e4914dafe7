/*
 * Reads a 5G NR cell's identity fields (country code, network code, tracking area code and cell
 * id) through reflection instead of direct calls. Each getter looks up a public no-argument method
 * by name on the runtime class of the object it is passed, invokes it and checks the boxed
 * result's type. A missing method, a failed call or a wrong type gives a fallback value and never
 * throws: null for the two string getters, CellInfoReflection.UNAVAILABLE for the numeric ones.
 */
package com.syrotro.gcloud.msdk.lbs.reflection;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.lang.reflect.Method;

@RequiresApi(value = Build.VERSION_CODES.Q)
// 反射 android.telephony.CellIdentityNr
public class CellIdentityNrReflection {
    // 判断某个类是否为 android.telephony.CellIdentityNr
    public static boolean instanceOf(@NonNull Class candidateClass) {
        try {
            // A lookup failure, such as ClassNotFoundException on a platform without this class,
            // is caught below and reported as false.
            Class CLASS = Class.forName("android.telephony.CellIdentityNr");
            // Exact class identity, so a subclass gives false, unlike
            // CellInfoReflection.instanceOf, which also accepts subclasses.
            return (candidateClass == CLASS);
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    public static String getMccString(@NonNull Object instance) {
        try {
            Class CLASS = instance.getClass();
            // A missing method throws NoSuchMethodException, which the catch turns into null.
            Method method = CLASS.getMethod("getMccString");

            if (method == null) {
                return null;
            }

            Object value = method.invoke(instance);
            // A null result also fails instanceof and returns null.
            if (!(value instanceof String)) {
                return null;
            }
            return (String) value;
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static String getMncString(@NonNull Object instance) {
        try {
            Class CLASS = instance.getClass();
            Method method = CLASS.getMethod("getMncString");

            if (method == null) {
                return null;
            }

            Object value = method.invoke(instance);
            if (!(value instanceof String)) {
                return null;
            }
            return (String) value;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getTac(@NonNull Object instance) {
        try {
            Class CLASS = instance.getClass();
            Method method = CLASS.getMethod("getTac");

            if (method == null) {
                return CellInfoReflection.UNAVAILABLE;
            }

            Object value = method.invoke(instance);
            // invoke boxes a primitive int return into Integer, so this accepts only an int-typed
            // getter.
            if (!(value instanceof Integer)) {
                return CellInfoReflection.UNAVAILABLE;
            }
            return (int)value;
        } catch (Exception e) {
            return CellInfoReflection.UNAVAILABLE;
        }
    }

    /**
     * The int fallback UNAVAILABLE widens to long, so the failure value here is 2147483647L, not
     * Long.MAX_VALUE.
     */
    public static long getNci(@NonNull Object instance) {
        try {
            Class CLASS = instance.getClass();
            Method method = CLASS.getMethod("getNci");

            if (method == null) {
                return CellInfoReflection.UNAVAILABLE;
            }

            Object value = method.invoke(instance);
            // Requires a boxed Long; a getter returning int would be boxed as Integer and rejected
            // here.
            if (!(value instanceof Long)) {
                return CellInfoReflection.UNAVAILABLE;
            }
            return (long)value;
        } catch (Exception e) {
            return CellInfoReflection.UNAVAILABLE;
        }
    }

}
