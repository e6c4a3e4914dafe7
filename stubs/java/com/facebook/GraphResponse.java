// Stand-in for the Facebook SDK (outside code): the answer to a Graph request.
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    /** error is null for a request that succeeded. */
    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
