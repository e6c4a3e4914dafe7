// Stand-in for the PixUI embedded SDK (a UI renderer and script VM): start-up, VM creation and hot
// update. It has no update server, so HotUpdate always answers "no update" (an empty uri).
package com.pixui.embedded;

import android.app.Activity;

public class PxEmbeddedMgr {
    static volatile Activity activity;
    private static volatile PxEmbdScriptVM lastVM;

    public static boolean IsStartUp() {
        return activity != null;
    }

    public static void StartUp(Activity host, int flags) {
        activity = host;
    }

    public static PxEmbdScriptVM CreatePxVM(PxEbdScriptVMListener listener) {
        lastVM = new PxEmbdScriptVM(listener);
        return lastVM;
    }

    public static String HotUpdate(String params, int timeout) {
        return "";
    }

    /** The VM made last, for the host (a test or the example) that plays the script's side. */
    public static PxEmbdScriptVM lastVM() {
        return lastVM;
    }
}
