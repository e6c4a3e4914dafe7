// Stand-in for the Facebook SDK (outside code): the Messenger dialog (see FacebookDialogBase).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class MessageDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public MessageDialog(Activity activity) {
        super(activity, 0xface + 2, "com.facebook.MESSAGE");
    }

    @Override
    protected Sharer.Result readResult(Intent data) {
        return new Sharer.Result();
    }
}
