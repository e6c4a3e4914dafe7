package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.api.login.MSDKConnectObserver;
import com.syrotro.gcloud.msdk.api.login.MSDKLogin;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginObserver;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native-host stand-in for the natives of MSDKLogin: records each call in NativeHost;
 * getLoginRet gives the newest login result handed over through IT.onPluginRetCallback.
 */
@Implements(MSDKLogin.class)
public class ShadowMSDKLogin {
    @Implementation
    protected static void setLoginObserver(MSDKLoginObserver observer) {
        NativeHost.record("MSDKLogin.setLoginObserver", observer);
    }

    @Implementation
    protected static void setConnectObserver(MSDKConnectObserver observer) {
        NativeHost.record("MSDKLogin.setConnectObserver", observer);
    }

    @Implementation
    protected static void login(String openid, String openkey, String pf, String pfKey) {
        NativeHost.record("MSDKLogin.login", openid, openkey, pf, pfKey);
    }

    @Implementation
    protected static void channelPermissionAuth(String openid, String openkey, String pf, String pfKey) {
        NativeHost.record("MSDKLogin.channelPermissionAuth", openid, openkey, pf, pfKey);
    }

    @Implementation
    protected static void bind(String openid, String openkey, String pf, String pfKey) {
        NativeHost.record("MSDKLogin.bind", openid, openkey, pf, pfKey);
    }

    @Implementation
    protected static void connect(String openid, String openkey, String pf, String pfKey) {
        NativeHost.record("MSDKLogin.connect", openid, openkey, pf, pfKey);
    }

    @Implementation
    protected static void unConnect(String pf) {
        NativeHost.record("MSDKLogin.unConnect", pf);
    }

    @Implementation
    protected static MSDKLoginRet getConnectRet() {
        NativeHost.record("MSDKLogin.getConnectRet");
        return null;
    }

    @Implementation
    protected static void logout(String openid, String openkey, boolean unbindGuest) {
        NativeHost.record("MSDKLogin.logout", openid, openkey, unbindGuest);
    }

    @Implementation
    protected static void queryUserInfo() {
        NativeHost.record("MSDKLogin.queryUserInfo");
    }

    @Implementation
    protected static boolean switchUser(boolean switchGuest, String unbindGuset) {
        NativeHost.record("MSDKLogin.switchUser", switchGuest, unbindGuset);
        return false;
    }

    @Implementation
    protected static void autoLogin() {
        NativeHost.record("MSDKLogin.autoLogin");
    }

    @Implementation
    protected static MSDKLoginRet getLoginRet() {
        NativeHost.record("MSDKLogin.getLoginRet");
        return ShadowIT.lastLoginRet();
    }

    @Implementation
    protected static void resetGuest() {
        NativeHost.record("MSDKLogin.resetGuest");
    }

    @Implementation
    protected static void loginWithConfirmCode(int channelID, String openid, String confirmCode) {
        NativeHost.record("MSDKLogin.loginWithConfirmCode", channelID, openid, confirmCode);
    }

    @Implementation
    protected static void loginUI(String startOauthPageCnl) {
        NativeHost.record("MSDKLogin.loginUI", startOauthPageCnl);
    }

    @Implementation
    protected static void bindUI(String startOauthPageCnl) {
        NativeHost.record("MSDKLogin.bindUI", startOauthPageCnl);
    }

    @Implementation
    protected static void canBind(String openid, String openkey, String platform) {
        NativeHost.record("MSDKLogin.canBind", openid, openkey, platform);
    }
}
