// Stand-in for XG push (the maker's push service): a notification the push broadcast was about.
package com.tencent.android.tpush;

import android.content.Intent;

public abstract class XGPushNotification {
    public final long msgId;
    public final String title;
    public final String content;

    XGPushNotification(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
    }
}
