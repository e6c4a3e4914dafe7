/*
 * Pairs a JSON string with a JSListener, so that each WeChat request or response is forwarded
 * together with that string. With a null JSListener, both methods do nothing. WeChatAgentActivity
 * keeps one instance in a static field.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WeChatListener
{
    private String json;
    private JSListener listener;

    public WeChatListener(String json, JSListener jSListener)
    {
        this.json = json;
        this.listener = jSListener;
    }

    public void onReqListener(BaseReq baseReq)
    {
        if (this.listener != null) {
            this.listener.onReqListener(this.json, baseReq);
        }
    }

    public void onRespListener(BaseResp baseResp)
    {
        if (this.listener != null) {
            this.listener.onRespListener(this.json, baseResp);
        }
    }

    interface JSListener {
        void onReqListener(String json, BaseReq baseReq);

        void onRespListener(String json, BaseResp baseResp);
    }
}
