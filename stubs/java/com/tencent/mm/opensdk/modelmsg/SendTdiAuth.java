// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): the TDI auth answer with its buffer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendTdiAuth {
    public static final int TYPE = 2;

    public static class Resp extends BaseResp {
        public byte[] tdiAuthBuffer;

        public Resp() {
            super(TYPE);
        }
    }
}
