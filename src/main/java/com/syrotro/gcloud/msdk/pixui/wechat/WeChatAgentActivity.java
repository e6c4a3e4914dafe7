/*
 * Receives the callbacks that the WeChat OpenSDK delivers to this app, forwards them to a
 * registered listener, and relaunches the game's main activity with the results attached as intent
 * extras. onCreate and onNewIntent first check for a gamestick transaction. If there is none, they
 * let IWXAPI.handleIntent dispatch to onReq or onResp, and an intent it does not handle goes
 * straight back to the game. The overloaded getWakeupIntent helpers write their extras into the
 * activity's current intent, and goBackToMainActivity copies those extras into the launch intent.
 * The static listener and pluginDataCache are shared by all instances of this activity.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.syrotro.gcloud.msdk.pixui.core.tools.ConfigManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAgentActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Set in onCreate after the gamestick check, and reused by onNewIntent.
     */
    private IWXAPI api;
    private static final String MSDK_WECHAT_CHANNEL = "WeChat";
    public static final String MSDK_WAKEUP_PLATFORM = "platform";
    public static final String MSDK_WAKEUP_OPENID = "openid";
    /**
     * Static, so it outlives any single activity instance. setListener replaces it. While it is
     * null, auth responses take the wake-up path in onResp instead.
     */
    private static WeChatListener listener;
    /**
     * 自定义进入游戏的Activtiy
     */
    private static final String CUSTOM_MAIN_ACTIVITY = "MSDK_GAME_ACTIVITY_CLASS_NAME";

    /**
     * Holds the auth code as JSON, for example code "abc" gives {"code":"abc"}. It is written only
     * for a SendAuth response that arrives while no listener is set.
     */
    public static String pluginDataCache = "";
    /**
     * Values written as THIRD_REQ_RESULT: requests without an openid get -1, and requests with an
     * openid and all responses get 0.
     */
    private static int MSDK_ERRORCODE_UNKNOWN = -1;
    private static int MSDK_ERRORCODE_SUCCESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("WeChatAgentActivity", "onCreate");
        // Runs before registration because on a match it starts another activity and finishes this
        // one itself.
        if (handleGameStickIntent(getIntent())) { //判断是否是gamestick拉起微信
            return;
        }
        String appId = ConfigManager.getInstance(this).readProperties(WeChatConst.MSDK_WECHAT_CONFIG_SECTION, WeChatConst.MSDK_WECHAT_APP_ID);
        api = WXAPIFactory.createWXAPI(this, appId, false);
        boolean isAppRegister = api.registerApp(appId);
        if (!isAppRegister && !this.isFinishing()) {
            Log.e("WeChatAgentActivity", "register WeChat error , current app id is " + appId);
            finish();
        }
        Intent intent = getIntent();
        // When the intent carries a WeChat payload, handleIntent calls back onReq or onResp on
        // this handler. False means it was not handled, so the game is relaunched with the
        // intent's extras unchanged.
        boolean isHandled = api.handleIntent(intent, this);
        Log.d("WeChatAgentActivity", "onCreate ishanled: " + isHandled);
        if (!isHandled) {
            goBackToMainActivity(this, getIntent());
        }
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
        Log.d("WeChatAgentActivity", "onReq");
        if (listener != null) {
            // The listener sees the raw request before any wake-up extras are built.
            listener.onReqListener(baseReq);
        }
        // Every request, whatever its type, ends with the game being relaunched.
        Intent intent = getWakeupIntent(baseReq);
        goBackToMainActivity(this, intent);
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        Log.d("WeChatAgentActivity", "onResp");
        // 19: launch mini program response
        if (baseResp.getType() == 19) {
            Intent intent = getWakeupIntent(baseResp);
            goBackToMainActivity(this, intent);
        } else {
            // Only an auth response with no listener takes the wake-up path. When a listener is
            // set, it receives the code below and no relaunch happens here.
            if (listener == null && baseResp instanceof SendAuth.Resp) {
                Log.d("WeChatAgentActivity", "launch from WeChat, wake up with login info");
                Intent intent = getIntent();
                intent.putExtra("platform", "WeChat");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", ((SendAuth.Resp) baseResp).code);
                } catch (JSONException e) {
                    Log.e("WeChatAgentActivity", e.getMessage());
                }
                // If put failed, the cache holds "{}".
                pluginDataCache = obj.toString();
                Log.e("WeChatAgentActivity", "testestestestestes" + pluginDataCache);
                // A null openId is stored as an empty string, so the extra is always a String.
                intent.putExtra("openid", baseResp.openId == null ? "" : baseResp.openId);
                goBackToMainActivity(this, intent);
            }
        }
        // Runs after any relaunch above, so the listener is still told about mini program and auth
        // responses.
        if (listener != null) {
            listener.onRespListener(baseResp);
        }
        // Guarded because goBackToMainActivity may already have finished the activity.
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Log.d("WeChatAgentActivity", "onNewIntent start");
        super.onNewIntent(intent);
        // Without setIntent, getIntent and both getWakeupIntent helpers would keep returning the
        // intent from onCreate.
        setIntent(intent);
        if (handleGameStickIntent(getIntent())) { //判断是否是gamestick拉起微信
            return;
        }
        if (!api.handleIntent(intent, this)) {
            goBackToMainActivity(this, intent);
        }
    }

    /**
     * 设置监听器
     *
     * @param wxlistener
     */
    public static void setListener(WeChatListener wxlistener)
    {
        listener = wxlistener;
    }

    /**
     * 组装Intent方法
     */
    private Intent getWakeupIntent(BaseResp resp)
    {
        Log.d("WeChatAgentActivity", "getWakeupIntent start");
        // Changes and returns the activity's own intent, so the extras of the incoming WeChat
        // intent travel to the game along with the new ones.
        Intent intent = getIntent();
        String extMsg = "";
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            extMsg = launchMiniProResp.extMsg;
        }
        // Responses always report success. extMsg stays "" for anything other than a mini program
        // response.
        int ret = MSDK_ERRORCODE_SUCCESS;
        intent.putExtra("platform", "WeChat");
        intent.putExtra("_wxobject_message_ext", extMsg);
        intent.putExtra("THIRD_REQ_RESULT", ret);
        return intent;
    }
    /**
     * A request gets 0 only when it is a ShowMessageFromWX or LaunchFromWX request with a
     * non-empty openid. Every other request gets -1 and no platform or openid extras.
     */
    private Intent getWakeupIntent(BaseReq req)
    {
        Log.d("WeChatAgentActivity", "getWakeupIntent start");
        Intent intent = getIntent();
        String openId = "";
        if (req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req smReq = (ShowMessageFromWX.Req) req;
            openId = smReq.openId;
        } else if (req instanceof LaunchFromWX.Req) {
            LaunchFromWX.Req lfReq = (LaunchFromWX.Req) req;
            openId = lfReq.openId;
        }
        int ret = MSDK_ERRORCODE_UNKNOWN;
        if (!openId.isEmpty()) {
            ret = MSDK_ERRORCODE_SUCCESS;
            intent.putExtra(MSDK_WAKEUP_OPENID, req.openId);
            intent.putExtra(MSDK_WAKEUP_PLATFORM, "WeChat");
        }
        intent.putExtra("THIRD_REQ_RESULT", ret);
        return intent;
    }

    /**
     * 唤起跳转
     *
     * @param activity 当前Activity
     * @param intent
     */
    private void goBackToMainActivity(Activity activity, Intent intent)
    {
        // Manifest meta-data can name a specific activity class. An empty value falls back to the
        // package's launcher intent.
        String customMainActivity = readFromAppLN(activity, CUSTOM_MAIN_ACTIVITY, "");
        Log.d("WeChatAgentActivity", "custom main activity : " + customMainActivity);

        Intent descIntent = null;
        if (!customMainActivity.isEmpty()) {
            descIntent = new Intent();
            descIntent.setClassName(activity, customMainActivity);
        } else {
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            descIntent = pm.getLaunchIntentForPackage(packageName);
            // With no launcher activity, the method returns without starting anything and without
            // finishing this activity.
            if (descIntent == null) {
                Log.e("WeChatAgentActivity", "getLaunchIntentForPackage return null, please check AndroidManifest.xml!");
                return;
            }
        }

        // setFlags first clears any flags copied from the launcher intent. NEW_TASK then starts
        // the game in its own task, and RESET_TASK_IF_NEEDED resets an existing game task when it
        // is brought forward.
        descIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        descIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (intent != null) {
            // Copies every extra of the given intent, including the platform, openid and
            // THIRD_REQ_RESULT values set by the helpers.
            descIntent.putExtras(intent);
        }
        activity.startActivity(descIntent);
        activity.finish();
    }

    /**
     * 帮助方法，从Manifest文件中获取对应key的值
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    private String readFromAppLN(Context context, String key, String defaultValue)
    {
        String value = defaultValue;
        //从AndoridManifest.xml中读入
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                // If there is no package manager, no meta-data, no such key, or the lookup throws,
                // the value stays at defaultValue. The exception is only logged.
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.getString(key, defaultValue);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("WeChatAgentActivity", e.getMessage());
            } catch (ClassCastException e2) {
                Log.d("WeChatAgentActivity", e2.getMessage());
            }
        }
        return value;
    }

    /**
     * 处理gamestick拉起微信的Intent方法
     */
    private boolean handleGameStickIntent(Intent intent)
    {
        Log.d("WeChatAgentActivity", "handleGameStickIntent start");
        try {
            // Returns false for any intent that is not a gamestick transaction, so the normal
            // WeChat handling runs.
            if (intent == null || intent.getExtras() == null) {
                Log.d("WeChatAgentActivity", "intent is null");
                return false;
            }
            String transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            Log.d("WeChatAgentActivity", "WXEntryActivity _wxapi_baseresp_transaction:" + transaction);
            // Only a transaction extra that starts with "gamestick_launch" is handled here.
            if (transaction == null || !transaction.startsWith("gamestick_launch")) {
                Log.d("WeChatAgentActivity", "transaction error");
                return false;
            }
            int packageInfoFlag = 4160;
            // If the gamestick package is not installed, getPackageInfo throws, and the catch
            // below returns false.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.syrotro.gamestick", packageInfoFlag);
            if (packageInfo == null || packageInfo.signatures.length <= 0) {
                return false;
            }
            // Builds a lowercase hex MD5 of the first signing certificate, with each byte padded
            // to two digits; for example byte 0x0A becomes "0a", not "a". The check below ignores
            // case, so lowercase output can still match the uppercase constants.
            StringBuilder md5StrBuff = new StringBuilder();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(packageInfo.signatures[0].toByteArray());
            byte[] digest = messageDigest.digest();
            for (byte b : digest) {
                if (Integer.toHexString(b & 255).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(b & 255));
                } else {
                    md5StrBuff.append(Integer.toHexString(b & 255));
                }
            }
            String certMd5 = md5StrBuff.toString();
            Log.d("WeChatAgentActivity", "certMd5 : " + certMd5);
            // A certificate digest other than these two makes the method return false.
            if (!"7CC749CFC0FB5677E6ABA342EDBDBA5A".equalsIgnoreCase(certMd5) && !"00B1208638DE0FCD3E920886D658DAF6".equalsIgnoreCase(certMd5)) {
                return false;
            }
            Log.d("WeChatAgentActivity", "certMd5 is match");
            Intent activityIntent = new Intent();
            activityIntent.setComponent(null);
            activityIntent.setAction("com.syrotro.gamestick.wxtransactionac");
            // Tells the started gamestick activity which package sent the request.
            activityIntent.putExtra("AuthPackageName", getPackageName());
            activityIntent.setPackage("com.syrotro.gamestick");
            startActivityForResult(activityIntent, 1);
            // After a match the activity finishes, and onCreate returns before registering with
            // WeChat.
            finish();
            return true;
        } catch (Exception e) {
            Log.e("WeChatAgentActivity", e.getMessage());
            return false;
        }
    }
}
