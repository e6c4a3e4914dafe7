/*
 * Holds the configuration section and key that WeChatAgentActivity uses to read the WeChat app id,
 * plus channel names, method keys and OAuth scope strings used for WeChat login. The section and
 * app-id key are not final.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

public class WeChatConst
{
    public static String MSDK_WECHAT_CONFIG_SECTION = "微信渠道配置";
    public static String MSDK_WECHAT_APP_ID = "WECHAT_APP_ID";
    public static final String MSDK_WECHAT_CHANNEL = "WeChat";
    public static final int    MSDK_WECHAT_CHANNEL_ID = 1;
    public static final String MSDK_WECHAT_METHOD = "method";
    public static final String MSDK_WECHAT_METHOD_ID = "methodID";
    public static final String MSDK_WECHAT_LOGIN   = "WeChatLogin";
    public static final String MSDK_WECHAT_FRIEND   = "WeChatFriend";
    public static final String MSDK_WECHAT_GROUP   = "WeChatGroup";
    /**
     * Several scopes are joined by commas into one string.
     */
    public static final String WECHAT_DEFAULT_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";
    public static final String WECHAT_LOGIN_SCOPE = "snsapi_login";
    public static final String WECHAT_LOGIN_SCOPE_TDI = "snsapi_channels_livestream";
}
