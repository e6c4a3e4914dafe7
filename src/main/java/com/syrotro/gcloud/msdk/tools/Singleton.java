package com.syrotro.gcloud.msdk.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per class, made with its no-arg constructor on first request; null when it cannot
 * be made.
 */
public class Singleton {
    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    public static synchronized <T> T getSingleton(Class<T> clazz) {
        Object instance = sInstances.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
                sInstances.put(clazz, instance);
            } catch (ReflectiveOperationException e) {
                MSDKLog.e("create singleton of " + clazz.getName() + " failed : " + e.getMessage());
            }
        }
        return clazz.cast(instance);
    }
}
