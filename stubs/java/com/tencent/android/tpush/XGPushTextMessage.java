// Stand-in for XG push (the maker's push service): a pass-through message pushed to the app.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
    public final String title;
    public final String content;
    public final String customContent;

    XGPushTextMessage(Intent intent) {
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        customContent = intent.getStringExtra("customContent");
    }
}
