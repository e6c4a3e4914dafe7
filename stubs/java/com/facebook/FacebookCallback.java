// Stand-in for the Facebook SDK (outside code): the answer of a login or dialog screen.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
