// Stand-in for the Facebook SDK (outside code): the token of the signed-in user, set by a login
// result and cleared by logOut.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String graphDomain;

    public AccessToken(String token, String graphDomain) {
        this.token = token;
        this.graphDomain = graphDomain;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    /** "gaming" for a token from a gaming login, else null. */
    public String getGraphDomain() {
        return graphDomain;
    }
}
