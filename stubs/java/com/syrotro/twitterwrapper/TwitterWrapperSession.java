package com.syrotro.twitterwrapper;

/** Stand-in for the Twitter wrapper library (not served): a signed-in user and its tokens. */
public class TwitterWrapperSession {
    private final String userId;
    private final String userName;
    private final String authToken;
    private final String authTokenSecret;

    TwitterWrapperSession(String userId, String userName, String authToken, String authTokenSecret) {
        this.userId = userId;
        this.userName = userName;
        this.authToken = authToken;
        this.authTokenSecret = authTokenSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTokenSecret() {
        return authTokenSecret;
    }
}
