// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): the answer of a launched mini program.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXLaunchMiniProgram {
    public static final int TYPE = 19;

    public static class Resp extends BaseResp {
        public String extMsg;

        public Resp() {
            super(TYPE);
        }
    }
}
