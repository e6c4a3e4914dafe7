// Stand-in for the PixUI embedded SDK (a UI renderer and script VM). It runs no script: DoFile
// opens the named file ("asset://dir/name" from the started activity's assets, else a file path)
// and reports through the listener whether it could; messages sent to the script are kept in
// received(), and postFromScript plays the script sending a message to its host.
package com.pixui.embedded;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PxEmbdScriptVM {
    private static final String ASSET_SCHEME = "asset://";
    private final PxEbdScriptVMListener listener;
    private final List<String> received = new ArrayList<>();
    private String lastFile;

    PxEmbdScriptVM(PxEbdScriptVMListener listener) {
        this.listener = listener;
    }

    public void DoFile(String uri) {
        lastFile = uri;
        boolean loaded = false;
        try {
            if (uri.startsWith(ASSET_SCHEME)) {
                try (InputStream in = PxEmbeddedMgr.activity.getAssets().open(uri.substring(ASSET_SCHEME.length()))) {
                    loaded = true;
                }
            } else {
                loaded = new File(uri).isFile();
            }
        } catch (Exception e) {
            PxLog.error("DoFile " + uri + " : " + e);
        }
        listener.OnLoadComplete(uri, loaded);
    }

    /** No script runs here, so there is no reply: "" whatever waitTime is. */
    public synchronized String SendMessage(String msg, int waitTime) {
        received.add(msg);
        return "";
    }

    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The file DoFile was told to load last. */
    public String lastFile() {
        return lastFile;
    }

    public void postFromScript(String msg) {
        listener.OnMessage(msg);
    }
}
