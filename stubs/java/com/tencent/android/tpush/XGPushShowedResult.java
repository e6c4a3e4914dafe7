// Stand-in for XG push (the maker's push service): a notification shown to the user.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends XGPushNotification {
    XGPushShowedResult(Intent intent) {
        super(intent);
    }
}
