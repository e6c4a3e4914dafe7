// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): the TDI auth answer with its buffer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendTdiAuth {
    public static final int TYPE = 2;

    public static class Resp extends BaseResp {
        public byte[] tdiAuthBuffer;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            tdiAuthBuffer = bundle.getByteArray("_wxapi_sendtdiauth_resp_buffer");
        }
    }
}
