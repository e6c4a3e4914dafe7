// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): creates the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public final class WXAPIFactory {
    /** Extra of a WeChat Intent naming the command (a model's TYPE) it carries. */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            /** Turns the Intent into the request or response it carries and hands it on. */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null) {
                    return false;
                }
                int type = extras.getInt(EXTRA_COMMAND_TYPE, 0);
                BaseReq req = type == ShowMessageFromWX.TYPE ? new ShowMessageFromWX.Req()
                        : type == LaunchFromWX.TYPE ? new LaunchFromWX.Req() : null;
                if (req != null) {
                    req.openId = extras.getString("_wxapi_basereq_openid");
                    handler.onReq(req);
                    return true;
                }
                BaseResp resp;
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = extras.getString("_wxapi_sendauth_resp_code");
                    resp = auth;
                } else if (type == SendTdiAuth.TYPE) {
                    SendTdiAuth.Resp tdi = new SendTdiAuth.Resp();
                    tdi.tdiAuthBuffer = extras.getByteArray("_wxapi_sendtdiauth_resp_buffer");
                    resp = tdi;
                } else if (type == WXLaunchMiniProgram.TYPE) {
                    WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                    mini.extMsg = extras.getString("_wxapi_launch_wxminiprog_ext_msg");
                    resp = mini;
                } else {
                    return false;
                }
                resp.openId = extras.getString("_wxapi_baseresp_openid");
                handler.onResp(resp);
                return true;
            }

            /** The API level of the installed WeChat app (its version code), 0 when not installed. */
            @Override
            public int getWXAppSupportAPI() {
                try {
                    return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }
        };
    }
}
