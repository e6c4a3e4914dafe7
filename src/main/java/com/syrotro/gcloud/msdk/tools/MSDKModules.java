package com.syrotro.gcloud.msdk.tools;

/**
 * Creates plugin classes by name.
 */
public class MSDKModules {
    private static final MSDKModules sInstance = new MSDKModules();

    public static MSDKModules getInstance() {
        return sInstance;
    }

    /**
     * A new instance of the named class made with its no-arg constructor, or null when the class
     * is absent.
     */
    public <T> T getChannelInstance(Class<T> type, String className) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            MSDKLog.d("no instance of " + className + " : " + e);
            return null;
        }
    }
}
