// Stand-in for the PixUI embedded SDK (a UI renderer and script VM): where its log lines go.
package com.pixui.embedded;

public interface PxLogDelegate {
    void Log(String msg);

    void Warn(String msg);

    void Error(String msg);
}
