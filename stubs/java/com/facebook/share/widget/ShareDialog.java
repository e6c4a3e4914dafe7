// Stand-in for the Facebook SDK (outside code): the share dialog (see FacebookDialogBase).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        this(activity, 0xface + 1, "com.facebook.SHARE");
    }

    ShareDialog(Activity activity, int requestCode, String action) {
        super(activity, requestCode, action);
    }

    @Override
    protected Sharer.Result readResult(Intent data) {
        // Always an empty result; the SDK's Sharer.Result carries the post id.
        return new Sharer.Result();
    }
}
