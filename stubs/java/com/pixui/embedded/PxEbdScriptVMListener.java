// Stand-in for the PixUI embedded SDK (a UI renderer and script VM): the VM's callbacks to its host.
package com.pixui.embedded;

public interface PxEbdScriptVMListener {
    void OnOpen(String host, String addr, String protocol, boolean useSSL);

    void OnClose();

    void OnLoadComplete(String url, boolean isSucc);

    void OnInternalError(int code, String message);

    void OnMessage(String msg);
}
