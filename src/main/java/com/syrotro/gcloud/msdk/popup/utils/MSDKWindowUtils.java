package com.syrotro.gcloud.msdk.popup.utils;

import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps a dialog window unfocusable while it is shown, so showing it does not take the host's
 * immersive mode away, and makes it focusable again afterwards.
 */
public class MSDKWindowUtils {
    public static void setNotFocusable(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void clearNotFocusable(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
