// Stand-in for the Facebook SDK (outside code): a request to the Graph server. No server is
// reached here: executeAsync keeps the request in `sent`, where a test or the example answers it
// through its callback.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface OnProgressCallback extends Callback {
        void onProgress(long current, long max);
    }

    /** Requests executed so far, oldest first. */
    public static final List<GraphRequest> sent = new ArrayList<>();

    public final String graphPath;
    public final Bundle parameters;
    public final Callback callback;

    public GraphRequest(String graphPath, Bundle parameters, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        sent.add(this);
    }
}
