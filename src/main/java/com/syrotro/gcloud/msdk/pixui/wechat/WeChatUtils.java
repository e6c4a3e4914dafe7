/*
 * Base64-encodes the tdiAuthBuffer of a SendTdiAuth response and returns "" for any other response
 * type.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;

public class WeChatUtils {
    public static String getBase64StringFromBaseResp(BaseResp resp) {
        String base64String = "";
        if (resp instanceof SendTdiAuth.Resp) {
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, so decoders
            // must accept line breaks.
            base64String = Base64.encodeToString(((SendTdiAuth.Resp) resp).tdiAuthBuffer, Base64.DEFAULT);
        }
        return base64String;
    }
}
