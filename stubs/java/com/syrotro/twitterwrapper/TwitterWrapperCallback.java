package com.syrotro.twitterwrapper;

/** Stand-in for the Twitter wrapper library (not served): the answer of one login. */
public interface TwitterWrapperCallback {
    void onSuccess(TwitterWrapperSession session);

    /** Code 0 means the user cancelled. */
    void onFailure(int code, String msg);
}
