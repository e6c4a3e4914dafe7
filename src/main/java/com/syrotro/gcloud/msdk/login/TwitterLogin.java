/*
 * Adapts a Twitter wrapper to the login plugin interface. Construction reads whether web login is
 * configured and, in native mode, initializes the SDK, keeping both results in static fields.
 * login picks web or native mode and checks that mode's precondition: a configured URL, or a
 * successful init. It then registers an activity-event handler under a fixed key and starts the
 * wrapper login, and results reach the observer through IT.onPluginRetCallback. The static
 * isWebLogin flag is shared by login, the activity handler and logout, so all three act in the
 * same mode.
 */
package com.syrotro.gcloud.msdk.login;

import android.content.Intent;

import com.syrotro.gcloud.msdk.TwitterLifeCycleObserver;
import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.core.login.LoginInterface;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;
import com.syrotro.gcloud.msdk.twitter.MSDKTwitterTools;
import com.syrotro.twitterwrapper.TwitterWrapper;
import com.syrotro.twitterwrapper.TwitterWrapperCallback;
import com.syrotro.twitterwrapper.TwitterWrapperSession;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLogin implements LoginInterface {

    // 日志上报类型
    private final String TWITTER_LOGIN_REPORT_TYPE = "TwitterLogin";

    // 配置项：是否使用 web 方式登录
    private final String LABEL_TWITTER_LOGIN_USING_WEB = "TWITTER_LOGIN_USING_WEB";

    // 配置项：web 登录地址
    private final String LABEL_TWITTER_WEB_LOGIN_URL = "TWITTER_WEB_LOGIN_URL";

    // 配置项：游戏 ID
    private final String LABEL_GAME_ID = "MSDK_GAME_ID";

    // 扩展参数中表示使用 web 登录的字段
    private final String PARAMS_LOGIN_USING_WEB = "loginUsingWeb";

    // 默认twitter以非 web 方式登录
    private static boolean isWebLogin = false;

    // 是否初始化成功
    private static boolean isSDKInitSuccess = false;

    /**
     * Loaded by name in isCompileWithSDK to detect whether the Twitter core library is on the
     * classpath.
     */
    private static String TWITTER_CORE_CLASS_NAME = "com.twitter.sdk.android.core.TwitterCore";

    public TwitterLogin(String seqID) {
        MSDKLog.d("[ " + seqID + "] TwitterLogin initialize start ");

        //检查 Twitter core SDK 是否存在
        this.isCompileWithSDK();

        // Overwrites the shared static mode on every construction, so a new instance resets any
        // web mode that an earlier login switched on through its extra parameters.
        isWebLogin = IT.getConfig(LABEL_TWITTER_LOGIN_USING_WEB, false);

        // Native init runs only in native mode; in web mode isSDKInitSuccess keeps its earlier
        // value, and login does not read it.
        if (!isWebLogin){
            // 初始化过程
            isSDKInitSuccess = MSDKTwitterTools.init(seqID);
        }
    }

    // 登录
    @Override
    public void login(final MSDKLoginParams params) {

        // 输出步骤记录方便查询结果
        MSDKLog.d("[ " + params.seqID + " ] methodID : " + params.methodID + ", Twitter login with permissions : " + params.permissions + ", extra : " + params.extraJson);

        // 使用游戏层传递的扩展参数进行原生扩展
        boolean isLoginUsingWeb = false;

        // 扩展参数是否为空（json结构）
        if (!IT.isEmpty(params.extraJson)) {
            // A missing key or a false value leaves isWebLogin as it was; a true value switches
            // the shared static flag to web mode, which then also applies to later logins and to
            // logout.
            isLoginUsingWeb = IT.getJsonBoolean(params.extraJson, PARAMS_LOGIN_USING_WEB);

            if (isLoginUsingWeb)
                isWebLogin = true;
        }

        // 如果是web登陆，那么先取一下登陆的url
        String loginUrl = "";

        // Web mode needs a configured URL; native mode needs the constructor's init to have
        // succeeded.
        if (isWebLogin) {
            // 读取配置文件中的 loginUrl
            loginUrl = IT.getConfig(LABEL_TWITTER_WEB_LOGIN_URL, "");

            //如果配置文件中的 loginUrl 为空，直接返回
            if (IT.isEmpty(loginUrl)){
                // Fails early with code 11 and third-party code -1, before any activity handler is
                // registered or the wrapper is called.
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
                    new MSDKLoginRet(params.methodID, 11, "Twitter using web login but login url is empty", -1, ""), params.seqID);

                MSDKLog.d("[ " + params.seqID + " ] Twitter using web login but login url is empty");
                return;
            }

            // 注意这里需要附加curGameId值
            // 拼接 url
            String curGameId = IT.getConfig(LABEL_GAME_ID, "");

            // Example: a configured URL base/login and game ID 42 give base/login?gameid=42, and
            // an unset game ID leaves the gameid value empty.
            loginUrl = loginUrl.concat("?gameid=").concat(curGameId);

            MSDKLog.d("[ " + params.seqID + " ] TwitterLoginUsingWeb : " + isWebLogin + ", TwitterWeb login with url: " + loginUrl);
        } else {
          // 如果初始化失败，则拦截登录请求
          if (!isSDKInitSuccess) {
              MSDKLog.d("[ " + params.seqID + " ] Twitter init failed, check the twitter key and secret");

              // Refuses to start with code 17 when init failed, for instance because the key or
              // secret in the configuration was empty.
              IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
            new MSDKLoginRet(params.methodID, 17, "Twitter init failed, check the twitter key and secret", -1, ""), params.seqID);
              return;
          }
        }

        // 设置登录状态监听
        TwitterLifeCycleObserver.mActivityMessageQueue.put(TwitterLifeCycleObserver.TWITTER_LOGIN_CALLBACK, new IActivityEventHandler() {

            // Set once the matching activity result arrives, so onDestroy can tell an abandoned
            // login from one that already got its result.
            private boolean bActivityCallbackFlag = false;

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                MSDKLog.d("[ " + params.seqID + " ] Twitter onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
                // 处理登录回掉
                if (requestCode == TwitterWrapper.getRequestCode(isWebLogin)) {
                    // Only the request code the wrapper uses for the current mode is handled;
                    // other activity results are ignored here.
                    bActivityCallbackFlag = true;
                    TwitterWrapper.onActivityResult(isWebLogin, requestCode, resultCode, intent);

                    // Removing the handler after forwarding the result stops a later onDestroy
                    // from reporting a cancellation for a login that already finished.
                    TwitterLifeCycleObserver.mActivityMessageQueue.delete(TwitterLifeCycleObserver.TWITTER_LOGIN_CALLBACK);
                }
            }

            @Override
            public void onDestroy() {
                MSDKLog.d("[ " + params.seqID + " ] Twitter lifecycle onDestroy");

                // If the activity is destroyed before a matching result arrives, the pending
                // authorization is cancelled and code 2 is reported, so the caller still gets an
                // answer.
                if (!bActivityCallbackFlag){
                    TwitterWrapper.cancelAuthorize(isWebLogin);

                    IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
                    new MSDKLoginRet(params.methodID, 
                                    2, 
                                        "twitter error occur", 
                                        -1, 
                                        "activity destroyed with out twitter callback"), 
                                        params.seqID);
                }
            }
        });

        // Started only after the handler is registered, so this login's activity result has a
        // listener to forward it to the wrapper.
        TwitterWrapper.login(MSDKPlatform.getActivity(), isWebLogin, loginUrl, new TwitterWrapperCallback() {

            @Override
            public void onSuccess(TwitterWrapperSession session) {
                // 处理成功回调
                if (session != null) {
                    String userId = session.getUserId();
                    String userName = session.getUserName();

                    MSDKLog.d("[ " + params.seqID + " ] Twitter success data, userId : " + userId + ", userName : " + userName);

                    // 获取 token 相关信息以方便 msdk 使用
                    String authToken = session.getAuthToken();
                    String authTokenSecret = session.getAuthTokenSecret();

                    //再次检查对象
                    if (!IT.isEmpty(authToken) && !IT.isEmpty(authTokenSecret)) {
                        // 组装相关数据，准备回调
                        fillParamsWithAccessToken(params.methodID, params.seqID, authToken, authTokenSecret);
                        // Ends the success path; falling through means the session, the token or
                        // the token secret was missing or empty.
                        return;
                    }
                }

                MSDKLog.e("[ " + params.seqID + " ] Twitter login success, but return empty TwitterSession | TwitterAuthToken");

                // A session without usable tokens is reported as a failure with code 9999 and
                // third-party code -1.
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
                    new MSDKLoginRet(   params.methodID, 
                                        9999, 
                                        "Twitter error occur", 
                                        -1, 
                                        "Twitter login success, but return empty TwitterSession | TwitterAuthToken"), 
                                        params.seqID);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // 处理失败回调
                MSDKLog.e("[ " + params.seqID + " ] Twitter login failure, code : " + errorCode + ", msg : " + msg);

                // 适配异常返回码获取错误码
                int innerErrorCode = 9999;
                // Any nonzero wrapper code is passed on as the third-party code under internal
                // code 9999.
                int thirdPartyErrorCode = errorCode;

                //输出对应的错误码
                if (errorCode == 0){
                    // Wrapper code 0 maps to internal code 2 with third-party code -1, the same
                    // pair reported when the activity is destroyed without a result.
                    innerErrorCode = 2;
                    thirdPartyErrorCode = -1;
                }

                // 组装失败回调
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
                        new MSDKLoginRet(params.methodID, innerErrorCode, "Twitter error occur", thirdPartyErrorCode, "Twitter login failure, exception : " + msg), params.seqID);
            }
        });

        // Logged as soon as the login is started, before any result arrives.
        IT.reportLog(TWITTER_LOGIN_REPORT_TYPE, params.seqID, "{\"method\":\"login\"}");
    }

    // 注销
    @Override
    public void logout(MSDKBaseParams params) {
        //执行注销
        TwitterWrapper.logout(MSDKPlatform.getActivity().getApplicationContext(), isWebLogin);

        //输出记录
        MSDKLog.d("[ " + params.seqID + " ] Twitter logout success");

        // Reports success with code 0 without checking what the wrapper's logout did, and uses
        // whatever isWebLogin mode the last login or constructor left.
        IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 0), params.seqID);

        IT.reportLog(TWITTER_LOGIN_REPORT_TYPE, params.seqID, "{\"method\":\"logout\"}");
    }

    // 返回登录成功后的结果（如果初始化有问题，在外层做了拦截）
    private void fillParamsWithAccessToken(int methodID, String seqID, String authToken, String authTokenSecret) {
        //组装 MSDKLoginPluginInfo （代表收到登录成功的回调）
        MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(methodID);

        // 渠道信息
        pluginResult.channel = MSDKTwitterTools.TWITTER_CHANNEL;
        pluginResult.channelID = MSDKTwitterTools.TWITTER_CHANNEL_ID;
        // Token and secret go into pluginData as JSON under oauth_token and oauth_secret; if
        // building the JSON throws, pluginData stays unset but the success result is still sent to
        // the LOGIN_PLUGIN observer, while failures go to LOGIN_RET.
        JSONObject jsonObject = new JSONObject();

        // 尝试使用json组装
        try {
            // 传递了字段给 game 层（json）
            jsonObject.put("oauth_token", authToken);
            jsonObject.put("oauth_secret", authTokenSecret);

            // 返回字段
            pluginResult.pluginData = jsonObject.toString();
        } catch (JSONException e) {
            //异常输出
            MSDKLog.e("[ " + seqID + " ] Twitter login json op error : " + e.getMessage());
        }

        //输出记录
        MSDKLog.d("[ " + seqID + " ] Twitter methodID : " + methodID + ", pluginResult : " + pluginResult.toString());

        //成功回调
        IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, seqID);
    }

    //检测Twitter SDK
    private boolean isCompileWithSDK() 
    {
    	try 
    	{
    		// Looking the class up by name checks for it without a compile-time dependency;
    		// ClassNotFoundException or any other exception is logged, and the method returns
    		// false.
    		Class.forName(TWITTER_CORE_CLASS_NAME);

    		//输出记录
    		MSDKLog.d("twitter core sdk exist !");

    		return true;
    	}
    	catch (ClassNotFoundException e1) 
    	{
    		//输出记录
    		MSDKLog.e("twitter core sdk not found !");
    	}
    	catch (Exception e2)
    	{
    		//输出记录
    		MSDKLog.e("twitter core sdk error : " + e2.getMessage());
    	}

        return false;
    }
}
