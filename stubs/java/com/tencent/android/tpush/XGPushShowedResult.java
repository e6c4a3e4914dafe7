// Stand-in for XG push (the maker's push service): a notification shown to the user.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
    public final long msgId;
    public final String title;
    public final String content;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
    }
}
