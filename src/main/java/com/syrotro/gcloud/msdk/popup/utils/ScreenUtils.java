package com.syrotro.gcloud.msdk.popup.utils;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Whether the activity has a window whose fullscreen state can be read and copied.
     */
    public static boolean isSystemFullScreenSupport(Activity activity) {
        return activity != null && activity.getWindow() != null;
    }

    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
