// Stand-in for the Facebook SDK (outside code): the Messenger dialog, shown like the share dialog.
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity, 0xface + 2, "com.facebook.MESSAGE");
    }
}
