package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Holds whether the JS library in the script VM has loaded. The JS side reports it through
 * setLoadLibDone; then the high-priority listeners run first, and the others in the order they
 * registered.
 */
public class MSDKPIXInit {

    public interface LibLoadListener {
        void onLibLoaded();
    }

    private static volatile boolean isLoadLibDone = false;
    private static final ArrayList<LibLoadListener> highPriorityListeners = new ArrayList<>();
    private static final ArrayList<LibLoadListener> listeners = new ArrayList<>();

    public static boolean isLoadLibDone() {
        return isLoadLibDone;
    }

    public static void registerHighPriorityLibLoadListener(LibLoadListener listener) {
        register(highPriorityListeners, listener);
    }

    public static void registerLibLoadListener(LibLoadListener listener) {
        register(listeners, listener);
    }

    /**
     * A listener registered after the library has loaded runs on the main thread's next turn, so
     * that a class registering from its static initialiser has finished setting itself up.
     */
    private static void register(ArrayList<LibLoadListener> list, final LibLoadListener listener) {
        synchronized (MSDKPIXInit.class) {
            list.add(listener);
            if (!isLoadLibDone) {
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLibLoaded();
            }
        });
    }

    /**
     * Called by the JS side. Each change from not loaded to loaded runs every listener.
     */
    public static void setLoadLibDone(boolean done) {
        ArrayList<LibLoadListener> toRun = new ArrayList<>();
        synchronized (MSDKPIXInit.class) {
            if (done && !isLoadLibDone) {
                toRun.addAll(highPriorityListeners);
                toRun.addAll(listeners);
            }
            isLoadLibDone = done;
        }
        for (LibLoadListener listener : toRun) {
            listener.onLibLoaded();
        }
    }
}
