/*
 * Full login result: openid and token with expiry, first-login state, profile fields (name,
 * gender, birthdate, picture URL), pf and pfKey, channel ID, name and info, a confirm code with
 * its expiry, a bind list and extra strings, on top of MSDKRet status. MSDKLogin.getLoginRet and
 * getConnectRet both return this type. Several Java names differ from their JSON keys (first is
 * firstLogin, need_name_auth is realNameAuth, uid is channelOpenID, seq is seqID), so match
 * payloads by key, not by field name.
 */
package com.syrotro.gcloud.msdk.api.login;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKLoginRet extends MSDKRet {
    @JsonProp("openid")
    public String openID; //用户openid

    @JsonProp("token")
    public String token;

    @JsonProp("token_expire_time")
    public long tokenExpire; //过期时间

    @JsonProp("first")
    public int firstLogin; //注册状态

    @JsonProp("reg_channel_dis")
    public String regChannelDis; //备注

    @JsonProp("user_name")
    public String userName; //返回用户昵称

    @JsonProp("gender")
    public int gender; //返回用户性别

    @JsonProp("birthdate")
    public String birthdate; //[可选]用户出生日期。可能为空

    @JsonProp("picture_url")
    public String pictureUrl; //[可选]用户头像url链接。可能为空

    @JsonProp("pf")
    public String pf; //返回当前平台

    @JsonProp("pf_key")
    public String pfKey; //返回当前平台 key

    /**
     * Read from need_name_auth, so the field name does not match its key.
     */
    @JsonProp("need_name_auth")
    public boolean realNameAuth; ///是否需要游客账号实名认证

    /**
     * The key here is lowercase channelid, while MSDKLoginPluginInfo reads channelID; JSON keys
     * are case-sensitive, so the two are separate keys.
     */
    @JsonProp("channelid")
    public int channelID; //登陆方式

    @JsonProp("channel")
    public String channel; //登陆方式

    @JsonProp("channel_info")
    public String channelInfo; //补充信息

    @JsonProp("confirm_code")
    public String confirmCode; //双连用

    @JsonProp("confirm_code_expireTime")
    public long confirmCodeExpireTime; //确认登陆码过期时间

    @JsonProp("bind_list")
    public String bindList; //渠道帐号信息

    //other
    @JsonProp("uid")
    public String channelOpenID;

    @JsonProp("health_game_ext")
    public String healthGameExt;

    /**
     * Read from the key seq, whereas MSDKLoginPluginInfo and MSDKLBSLocationPluginInfo read seqID.
     */
    @JsonProp("seq")
    public String seqID;

    public MSDKLoginRet() {
        super();
    }

    public MSDKLoginRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKLoginRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public MSDKLoginRet(int methodNameID, int retCode) {
        super(methodNameID, retCode);
    }

    public MSDKLoginRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, thirdCode, thirdMsg);
    }

    public MSDKLoginRet(int methodNameID, int retCode, int thirdCode) {
        super(methodNameID, retCode, thirdCode);
    }

    /**
     * methodID fills the same first position that methodNameID does in the other overloads.
     */
    public MSDKLoginRet(int methodID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodID, retCode, retMsg, thirdCode, thirdMsg);
    }

    @Override
    public String toString() {
        // Prints the fields through channelInfo only; confirmCode, confirmCodeExpireTime,
        // bindList, channelOpenID, healthGameExt, seqID and all MSDKRet status fields are left
        // out.
        return "MSDKLoginRet{" +
                "openID='" + openID + '\'' +
                ", token='" + token + '\'' +
                ", tokenExpire=" + tokenExpire +
                ", firstLogin=" + firstLogin +
                ", regChannelDis='" + regChannelDis + '\'' +
                ", userName='" + userName + '\'' +
                ", gender=" + gender +
                ", birthdate='" + birthdate + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", pf='" + pf + '\'' +
                ", pfKey='" + pfKey + '\'' +
                ", realNameAuth=" + realNameAuth +
                ", channelID=" + channelID +
                ", channel='" + channel + '\'' +
                ", channelInfo='" + channelInfo + '\'' +
                '}';
    }
}
