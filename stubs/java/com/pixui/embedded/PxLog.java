// Stand-in for the PixUI embedded SDK (a UI renderer and script VM): its log output.
package com.pixui.embedded;

public class PxLog {
    static volatile PxLogDelegate delegate;

    public static void SetLogDelegate(PxLogDelegate logDelegate) {
        delegate = logDelegate;
    }

    static void error(String msg) {
        if (delegate != null) {
            delegate.Error(msg);
        }
    }
}
