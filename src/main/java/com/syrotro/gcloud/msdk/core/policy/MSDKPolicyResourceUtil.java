package com.syrotro.gcloud.msdk.core.policy;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the policy screens need no generated R.
 * Returns 0 when no such resource exists.
 */
public class MSDKPolicyResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getArrayId(Context context, String name) {
        return getResId(context, name, "array");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
