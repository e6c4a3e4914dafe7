/*
 * Integer ids naming the observer a callback is delivered to, grouped by feature in the same
 * hundreds as the method ids in MSDKMethodNameID. The groups are login 101-109, friends 201-202,
 * groups 301, web view 401 and 404, push 501-502, game 701, extend 1101, location 1201-1205 and
 * account 1301. MSDKTools adds its own observer id 901 outside this table.
 */
package com.syrotro.gcloud.msdk.core;

public class MSDKObserverID {

    /***
     * ------------------------------------ 各个API的Observer id ------------------------------------
     */
    public static final int MSDK_LOGIN_OBSERVER_LOGIN_RET = 101;  //登录相关回调，包括自动登录/登录/绑定/登出
    public static final int MSDK_LOGIN_OBSERVER_BASE_RET = 102;   //登录基础

    /**
     * Login observer ids skip 103 to 105 and continue at 106.
     */
    public static final int MSDK_OBSERVER_LOGIN_REALNAME = 106;           //登录实名
    public static final int MSDK_PLATFORM_WAKE_UP = 107;  //平台唤起
    public static final int MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN = 108;  //登出插件
    public static final int MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN = 109;  //登录插件

    public static final int MSDK_FRIEND_OBSERVER_DELIVER_MESSAGE = 201;  //获取透传消息相关回调
    public static final int MSDK_FRIEND_OBSERVER_QUERY_FRIEND = 202;  //查询好友回调

    public static final int MSDK_GROUP_OBSERVER_GROUP_RET = 301;    //群相关信息回调


    public static final int MSDK_WEBVIEW_OBSERVER = 401;
    public static final int MSDK_WEBVIEW_OBSERVER_SHARE_JS = 404;
    /**
     * Holds 404, the same value as the share-JS observer above, so both names refer to one id.
     */
    public static final int MSDK_WEBVIEW_OBSERVER_SHARE_NATIVE = 404;


    public static final int MSDK_PUSH_OBSERVER_DELIVER_MESSAGE = 501;    //push 消息回调
    public static final int MSDK_PUSH_OBSERVER_NOTIFICATION = 502;    //push 消息通知回调

    public static final int MSDK_GAME_OBSERVER_BASE_RET = 701;    //游戏其他API

    public static final int MSDK_EXTEND_OBSERVER_RET = 1101;           //公共的API回调

    public static final int MSDK_LBS_LOCATION_RET = 1201;           //获取经纬度，位置信息
    public static final int MSDK_LBS_RELATION_RET = 1202;           //查询qq附近人/附近群
    public static final int MSDK_LBS_IPINFO_RET = 1203;           //IP地址
    public static final int MSDK_LBS_BASE_RET = 1204;           //LBS基础回调
    /**
     * The inline note says this id carries no result data, so a receiver does not need to parse
     * anything for it.
     */
    public static final int MSDK_LBS_PLUGIN_SUC_RET = 1205;           //插件设置数据成功，没有回调数据，不用解析

    public static final int  MSDK_ACCOUNT_OBSERVER_REGISTER = 1301; //注册回调
}
