// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): a response the WeChat app sends us.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    private final int type;
    public String openId;

    protected BaseResp(int type) {
        this.type = type;
    }

    /** The command this response answers; the same number the Intent carries. */
    public int getType() {
        return type;
    }
}
