package com.syrotro.gcloud.msdk.api.login;

public class MSDKLogin {
    /**
     * These give the key name and its two values: 0 for a normal login and 1 for a scan login.
     * They are not final.
     */
    static public String MSDK_LOGIN_TYPE = "login_type";
    static public int MSDK_NORMAL_LOGIN = 0;
    static public int MSDK_SCAN_LOGIN = 1;
    /**
     * Only getConnectRet and getLoginRet return a result object, and switchUser returns a boolean.
     * Every other call here returns void.
     */
    public static native void setLoginObserver(MSDKLoginObserver observer);

    public static native void setConnectObserver(MSDKConnectObserver observer);

    /**
     * 用户登陆接口
     *
     * @param openid  第三方的openID，游客默认为空
     * @param openkey 第三方的openKey，游客默认为空
     */
    public static native void login(String openid, String openkey, String pf, String pfKey);

    /**
     * This takes the same four arguments, in the same order, as login.
     */
    public static native void channelPermissionAuth(String openid, String openkey, String pf, String pfKey);

    /**
     * @param openid     当前要绑定的新openid
     * @param openkey    当前要绑定的新openid
     * @param pf         当前要绑定的新第三方
     * @param pfKey      当前要绑定的新第三方
     */
    public static native void bind(String openid, String openkey, String pf, String pfKey);

    /**
     * This takes the same four arguments as bind, while unConnect needs only pf.
     */
    public static native void connect(String openid, String openkey, String pf, String pfKey);

    public static native void unConnect(String pf);

    public static native MSDKLoginRet getConnectRet();
    /**
     * 用户登出接口
     * 对于游客，如果unbindGuest为true，解绑本地游客号；如果unbindGuest为false，则不会解绑游客
     *
     * @param openid      第三方的openID，游客默认为空
     * @param openkey     第三方的openKey，游客默认为空
     * @param unbindGuest 该参数只对游客有用，如果游客调用此接口，unbindGuest为true表示解绑游客；反之则不解绑游客
     */
    public static native void logout(String openid, String openkey, boolean unbindGuest);

    //查询当前用户信息
    public static native void queryUserInfo();

    /**
     * 切换用户接口
     *
     * @param switchGuest 是否图切换为游客身份
     * @param unbindGuset 正常切换不需要解绑游客，异常切换的时候，需要接入方调用清理游客信息接口
     * @return 为true时要调用获取异常之前的信息接口
     */
    public static native boolean switchUser(boolean switchGuest, String unbindGuset);

    /**
     * 自动登录
     */
    public static native void autoLogin();

    //获取登陆的上一次的结果
    public static native MSDKLoginRet getLoginRet();

    //重置游客身份
    public static native void
    resetGuest();

    //双连用，双连用户确认登陆
    public static native void loginWithConfirmCode(int channelID, String openid, String confirmCode);

    //唤起登录界面
    public static native void loginUI(String startOauthPageCnl);

    public static native void bindUI(String startOauthPageCnl);

    /**
     * This takes a single platform string where login and bind take both pf and pfKey.
     */
    public static native void canBind(String openid, String openkey, String platform);
}
