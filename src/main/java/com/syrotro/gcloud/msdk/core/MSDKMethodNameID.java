/*
 * Integer method ids that label which API call a result belongs to, grouped by feature into number
 * blocks. Each block shares its leading digits with an observer id in MSDKObserverID: login
 * methods 111-128 go with observers 101-109, push methods 511-521 with observers 501-502, and
 * account methods 1311-1317 with observer 1301. Inside a block, the ids usually start at the
 * hundred plus 11 and count up by one. MSDKTools follows the same scheme outside this table, with
 * method id 914 under observer 901.
 */
package com.syrotro.gcloud.msdk.core;

public class MSDKMethodNameID {

    /****************** 登录相关methodId 开始 ********************/
    public static final int MSDK_METHOD_AUTOLOGIN = 111;
    public static final int MSDK_METHOD_LOGIN = 112;
    public static final int MSDK_METHOD_BIND = 113;
    public static final int MSDK_METHOD_GETLOGINRESULT = 114;
    public static final int MSDK_METHOD_SWITCHUSER = 115;
    public static final int MSDK_METHOD_QUERYUSERINFO = 116;
    public static final int MSDK_METHOD_LOGOUT = 117;
    public static final int MSDK_METHOD_LOGINWITHCONFIRMCODE = 118;
    public static final int MSDK_METHOD_WAKEUP = 119;
    public static final int MSDK_METHOD_SCHEME = 120;
    public static final int MSDK_METHOD_RESETGUEST = 121;
    /**
     * The login numbering jumps from 121 to 123; no constant here uses 122.
     */
    public static final int MSDK_METHOD_LOGIN_UI = 123; // 登录UI版
    public static final int MSDK_METHOD_CONNECT = 124;
    public static final int MSDK_METHOD_UNCONNECT = 125;
    public static final int MSDK_METHOD_GETCONNECTRESULT = 126;
    public static final int MSDK_METHOD_BIND_UI = 127; // 绑定UI版
    /**
     * 128 is the last login id; the permission block that follows starts at 136 instead of
     * continuing the login numbers.
     */
    public static final int MSDK_METHOD_CAN_BIND = 128; // 判断用户账号是否能绑定指定平台
    /****************** 登录相关methodId 结束 ********************/

    /****************** 权限管理相关methodId 开始 ********************/

    public static final int MSDK_METHOD_PERMISSION_AUTH = 136;
    /**
     * Channel-level counterpart of permission id 136 just above; this block has no closing marker,
     * and the friend ids begin a new block at 211.
     */
    public static final int MSDK_METHOD_CHANNEL_PERMISSION_AUTH = 137;

    /****************** 好友关系链相关methodId 开始 ********************/
    public static final int MSDK_FRIEND_SHARE = 211;    //分享图片或链接
    public static final int MSDK_FRIEND_SEND_MESSAGE = 212;    //分享图片或链接给多个好友
    public static final int MSDK_FRIEND_QUERY_FRIEND = 213;    //查询好友
    public static final int MSDK_FRIEND_ADD_FRIEND = 214;      //添加好友
    /**
     * 215 closes the friend range 211-215 and is the only id in that range without an inline note.
     */
    public static final int MSDK_FRIEND_SEND_TO_GAME_CENTER = 215;
    /****************** 好友关系链相关methodId 结束 ********************/

    /****************** 群相关methodId 开始 ********************/
    public static final int MSDK_GROUP_CREATE = 311; //创建群
    public static final int MSDK_GROUP_BIND = 312; //绑定已有的群到游戏角色上
    public static final int MSDK_GROUP_GET_GROUP_LIST = 313; //获取游戏角色绑定的群
    public static final int MSDK_GROUP_GET_GROUP_STATE = 314; //判断群是否已经绑定了
    public static final int MSDK_GROUP_JOIN = 315;  //加入群
    public static final int MSDK_GROUP_UNBIND = 316;  //角色群解除绑定
    public static final int MSDK_GROUP_REMIND_TO_BIND = 317;  //推送绑定游戏角色提醒消息
    public static final int MSDK_GROUP_SEND_GROUP_MESSAGE = 318;  //推送个人消息到群
    /**
     * Group ids run from 311 to 319 with no gaps and pair with the single group observer 301.
     */
    public static final int MSDK_GROUP_GET_GROUP_RELATION = 319;  //批量获取openid角色与群的绑定状态
    /****************** 群相关methodId 结束 ********************/

    /****************** webview 相关methodId 开始 ********************/
    public static final int MSDK_WEBVIEW_CLOSE_URL = 411;       //关闭WebView
    public static final int MSDK_WEBVIEW_GET_ENCODE_URL = 412;       //获取webview编码后的url
    public static final int MSDK_WEBVIEW_CALL_WEBVIEW_JS = 413;       //调用webview JS
    public static final int MSDK_WEBVIEW_SHAREWITH_WEBVIEW_JS = 414;
    public static final int MSDK_WEBVIEW_SENDWITH_WEBVIEW_JS = 415;
    /**
     * Web view ids run from 411 to 416 and pair with observer ids 401 and 404.
     */
    public static final int MSDK_EMBEDDED_WEBVIEW_PROGRESS = 416;
    /****************** webview 相关methodId 结束 ********************/

    /****************** push 相关methodId 开始 ********************/
    public static final int MSDK_PUSH_REGISTER_PUSH = 511;       //注册信鸽推送
    public static final int MSDK_PUSH_UNREGISTER_PUSH = 512;     //停止信鸽推送
    public static final int MSDK_PUSH_SET_TAG = 513;             //设置信鸽推送标签
    public static final int MSDK_PUSH_DELETE_TAG = 514;          //删除信鸽推送标签
    public static final int MSDK_PUSH_ADD_LOCAL_NOTIFICATION = 515;   //添加本地通知
    public static final int MSDK_PUSH_CLEAR_LOCAL_NOTIFICATION = 516; //清除所有本地通知
    public static final int MSDK_PUSH_TEXT_MESSAGE = 517; //上报透传消息点击/删除数
    public static final int MSDK_PUSH_NOTIFICATION_SHOW = 518; //上报通知栏消息展示
    public static final int MSDK_PUSH_NOTIFICATION_CLICK = 519; //上报通知栏消息点击
    public static final int MSDK_PUSH_SET_ACCOUNT = 520; //上报push 的 accoutid
    /**
     * Push ids run from 511 to 521 with no gaps and pair with observer ids 501 and 502.
     */
    public static final int MSDK_PUSH_DELETE_ACCOUNT = 521;       //删除push 的 accoutid
    /****************** push 相关methodId 结束 ********************/


    /****************** game 相关methodId 开始 ********************/
    public static final int MSDK_GAME_SETUP = 711;
    public static final int MSDK_GAME_SHOW_LEADER_BOARD = 712;          //打开排行榜
    public static final int MSDK_GAME_SET_SCORE = 713;//提交积分
    public static final int MSDK_GAME_SHOW_ACHIEVEMENT = 714;//显示成就界面
    /**
     * Game ids run from 711 to 715 and all pair with the single game observer 701.
     */
    public static final int MSDK_GAME_UNLOCK_ACHIEVE = 715;//解锁一个成就
    /****************** game 相关methodId 结束 ********************/

    /****************** extend 相关methodId 开始 ********************/
    public static final int MSDK_EXTEND = 1111;       //公共的API
    /****************** extend 相关methodId 结束 ********************/

    /****************** lbs 相关methodId 开始 ********************/
    public static final int MSDK_LBS_SET_LOCATION = 1211;
    /****************** lbs 相关methodId 结束 ********************/

    /****************** account 相关methodId 开始 ********************/
    public static final int MSDK_ACCOUNT_VERIFY_CODE = 1311;//发送邮箱注册的验证码
    public static final int MSDK_ACCOUNT_RESET_PASSWORD = 1312;//重置密码
    public static final int MSDK_ACCOUNT_MODIFY = 1313;//修改密码
    public static final int MSDK_ACCOUNT_LOGIN_WITH_CODE = 1314;//登录验证码
    public static final int MSDK_ACCOUNT_REGISTER_STATUS = 1315;//注册返回值
    public static final int MSDK_ACCOUNT_GET_VERIFY_CODE_STATUS = 1316;//获取验证码的接口
    /**
     * Account ids run from 1311 to 1317 and pair with observer 1301.
     */
    public static final int MSDK_ACCOUNT_GET_RECEIVE_EMAIL = 1317; // 忘记密码，找回账号中的输入接收地址的结果
    /****************** account 相关methodId 结束 ********************/
}
