/*
 * Holds process-wide login fields (game, channel, user and tokens) and a per-install id.
 * getInstance creates the single object lazily, with double-checked locking on a volatile field.
 * init needs a Context to fill installId: the id is read from shared preferences, or, when empty,
 * generated as a random UUID and stored so that later runs reuse it.
 */
package com.syrotro.gcloud.msdk.popup.base;

import android.content.Context;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.network.MSDKPopupUriUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupSpUtils;

import java.util.UUID;

public class MSDKPopupLoginState {

    private static final String SP_KEY_INSTALL_ID = "install_id";

    public String gameID = "";//游戏ID
    public String sdkKey = "";

    public int channelID; //渠道ID
    public String gOpenID = ""; //用户openID
    public String token = ""; //票据

    public String installId = ""; // 设备安装id

    public String jwtToken = ""; //登录票据鉴权

    private static volatile  MSDKPopupLoginState loginState;

    public static MSDKPopupLoginState getInstance() {
        if (loginState == null) {
            synchronized (MSDKPopupUriUtils.class) {
                if (loginState == null) {
                    loginState = new MSDKPopupLoginState();
                }
            }
        }
        return loginState;
    }

    //读取install_id，不存在时生成并保存
    public void init(Context context){
        String installId = MSDKPopupSpUtils.getString(context,MSDKPopupSpUtils.POPUP_COMMON,SP_KEY_INSTALL_ID,"");
        if(TextUtils.isEmpty(installId)){
            installId = UUID.randomUUID().toString();
            MSDKPopupSpUtils.putString(context,MSDKPopupSpUtils.POPUP_COMMON,SP_KEY_INSTALL_ID,installId);
        }
        this.installId = installId;
    }
}
