// Stand-in for the Facebook SDK (outside code): a dialog opens the SDK's screen for a result, and
// the callback registered on a CallbackManager gets what that result carries.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;

    protected FacebookDialogBase(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, callback, this::readResult);
    }

    public boolean canShow(CONTENT content) {
        return content != null;
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(activity, FacebookActivity.class).setAction(action);
        putContent(intent, content);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Hands the screen what it shows. */
    protected void putContent(Intent intent, CONTENT content) {
    }

    protected abstract RESULT readResult(Intent data);
}
