// Stand-in for XG push (the maker's push service): the device token a registration gave.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {
    public final String token;

    XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra("token");
    }
}
