// Stand-in for the Facebook SDK (outside code): the gaming friend finder (see FacebookDialogBase).
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;

public class FriendFinderDialog extends FacebookDialogBase<Void, FriendFinderDialog.Result> {
    public static final class Result {
    }

    public FriendFinderDialog(Activity activity) {
        super(activity, 0xface + 4, "com.facebook.FRIEND_FINDER");
    }

    public void show() {
        show(null);
    }

    @Override
    protected Result readResult(Intent data) {
        return new Result();
    }
}
