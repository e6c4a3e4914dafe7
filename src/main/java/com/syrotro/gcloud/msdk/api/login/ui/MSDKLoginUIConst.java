/*
 * Holds string constants for the login and bind UI: messages used as sources for close and
 * switch-user callbacks, a regex of the characters allowed in a password, and the key names of the
 * JSON that the UI passes outward.
 */
package com.syrotro.gcloud.msdk.api.login.ui;

public class MSDKLoginUIConst {
    // 登录UI被用户关闭的回调来源
    public static final String MSDK_LOGIN_UI_CLOSE = "the login ui is closed by user.";
    // 登录UI被强制关闭时的回调来源
    public static final String MSDK_LOGIN_UI_CLOSE_BY_LIFECYCLE = "the login ui is closed by lifecycle.";
    // 帐号切换成功
    public static final String MSDK_LOGIN_UI_SWITCH_USER_SUCCESS = "switch user success.";
    //帐号切换失败
    public static final String MSDK_LOGIN_UI_SWITCH_USER_FAILED = "switch user failed.";
    // 登录UI输入密码时，密码中允许出现的合法字符的正则表达式
    public static final String MSDK_LOGIN_UI_PASSWORD_REGEX = "[a-zA-Z0-9!@#$%^&*()+=\\-_/?<>,.:;|]+";
    // 登录UI向外传递的数据的key(变量)
    public static String MSDK_LOGIN_UI_TYPE = "type";
    /**
     * These keys are not final, so they can be reassigned at runtime; the verify code layout reads
     * them when it builds its bind JSON, for example verifyCode for the entered code.
     */
    public static String MSDK_LOGIN_UI_ACCOUNT = "account";
    public static String MSDK_LOGIN_UI_PASSWORD = "password";
    public static String MSDK_LOGIN_UI_ACCOUNTEXTRA = "areaCode";
    public static String MSDK_LOGIN_UI_VERIFYCODE = "verifyCode";
    public static String MSDK_LOGIN_UI_ISNEEDVERIFY = "isNeedVerify";
    public static String MSDK_LOGIN_UI_EXTRAJSON = "extraJson";
    public static String MSDK_LOGIN_UI_ACCOUNT_TYPE = "accountType";
    public static String MSDK_LOGIN_UI_LANGUAGE_TYPE = "langType";
    public static String MSDK_LOGIN_UI_IS_RECEIVE_EMAIL = "isReceiveEmail";
    // 绑定UI被关闭的回调来源
    public static final String MSDK_BIND_UI_CLOSE = "the bind ui is closed by user.";
}
