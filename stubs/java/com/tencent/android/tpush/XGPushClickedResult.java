// Stand-in for XG push (the maker's push service): a notification the user clicked.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends XGPushNotification {
    XGPushClickedResult(Intent intent) {
        super(intent);
    }
}
