/*
 * Runs a WeChat QR-code login through the OpenSDK diff-device OAuth object and reports the outcome
 * to a WeChatNativeQRCodeListener as JSON strings. showQRCode resets any earlier session, builds
 * the scope and starts auth with this object as the OAuthListener. The SDK then calls
 * onAuthGotQrcode, onQrcodeScanned and onAuthFinish, and each one sends an intent that drives
 * WeChatQRCodeActivity. The single instance and the static sequence id are shared by every caller,
 * and the activity calls back into cancel when the user leaves.
 */
package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.ConfigManager;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;
import com.syrotro.gcloud.msdk.pixui.wechat.WeChatConst;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure JSON uses code 2 for a user cancel and code 3 for every other failure, with thirdCode
 * fixed at -1.
 */
public class WeChatNativeQRLogin implements OAuthListener {

    private static final String TAG = "QRLogin";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WeChatNativeQRLogin instance = null;
    private IDiffDevOAuth wxOAuth;
    private WeChatNativeQRCodeListener listener;
    /**
     * Static and shared by all callers, so the most recent non-empty id tags every later log line
     * and JSON result.
     */
    private static String mSeqId = "";

    private WeChatNativeQRLogin() {
        wxOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    public static WeChatNativeQRLogin getInstance(String seqId) {
        if (null == instance) {
            synchronized (WeChatNativeQRLogin.class) {
                if (null == instance) {
                    instance = new WeChatNativeQRLogin();
                }
            }
        }
        // A null or empty seqId keeps the previous one: getInstance("a") then getInstance(null)
        // still reports "a".
        if (seqId != null && !seqId.isEmpty()) {
            mSeqId = seqId;
        }
        return instance;
    }

    public void showQRCode(Context context, String nonceStr, String timeStamp, String signature, String scope,
            WeChatNativeQRCodeListener lis) {
        MSDKLog.d(mSeqId, "showQRCode invoked");
        // Stops and unhooks any earlier session first, so its callbacks cannot reach the new
        // listener.
        this.wxOAuth.stopAuth();
        this.wxOAuth.removeAllListeners();
        this.listener = lis;
        String fullScope = "";
        if (scope != null && !scope.isEmpty()) {
            // Caller scopes are appended after the fixed four, e.g. "snsapi_base" gives
            // "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_base".
            fullScope = "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message" + ',' + scope;
        } else {
            fullScope = "snsapi_login,snsapi_userinfo,snsapi_friend,snsapi_message";
        }
        Log.d(TAG, "qrlogin scope : " + fullScope);
        String APP_ID = ConfigManager.getInstance(context).readProperties(WeChatConst.MSDK_WECHAT_CONFIG_SECTION,
                WeChatConst.MSDK_WECHAT_APP_ID);
        boolean authRet = this.wxOAuth.auth(APP_ID, fullScope, nonceStr, timeStamp, signature, this);
        // A false return means no callbacks will come, so the failure is reported here as code 3.
        if (!authRet) {
            this.notifyLoginFail(3, "weixin qr code login, sdk auth fail");
        }
    }

    public void cancel(boolean notify) {
        Log.d(TAG, "cancel scan code login");
        this.wxOAuth.stopAuth();
        this.wxOAuth.removeAllListeners();
        // Unlike showQRCode, this also detaches the SDK object.
        this.wxOAuth.detach();
        if (notify) {
            this.notifyLoginFail(2, "weixin qc code login, user cancel");
        }
        // Cleared after the optional notice so later SDK callbacks report nothing.
        this.listener = null;
    }

    /**
     * Does nothing but log when no listener is set, e.g. after cancel.
     */
    private void notifyLoginFail(int code, String msg) {
        MSDKLog.e(mSeqId, "code : " + code + ", msg : " + msg);
        if (listener != null) {
            JSONObject retDict = new JSONObject();
            try {
                retDict.put("code", code);
                retDict.put("thirdCode", -1);
                retDict.put("msg", msg);
                retDict.put("seqId", mSeqId);
            } catch (JSONException e) {
                MSDKLog.e(mSeqId, "notifyLoginFail with error: " + e.getMessage());
            }
            listener.notifyLoginFail(retDict.toString());
        }
    }

    @Override
    public void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf) {
        Log.d(TAG, "[ " + mSeqId + "] qrcodeImgPath : " + qrcodeImgPath);
        Bitmap bmp = null;
        // A file path from the SDK is used as is; only raw bytes need to be written to disk first.
        if (qrcodeImgPath != null) {
            bmp = BitmapFactory.decodeFile(qrcodeImgPath);
        } else {
            if (imgBuf != null) {
                bmp = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length);
                if (bmp != null) {
                    ContextWrapper cw = new ContextWrapper(MSDKPlatform.getActivity());
                    // save the image in the app's private "msdk" directory so the activity can load it
                    File directory = cw.getDir("msdk", Context.MODE_PRIVATE);
                    // A fixed file name, so each new code overwrites the previous image.
                    File path = new File(directory, "qrcodeImg.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(path);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        // Set only after a successful write, so a failed write leaves the path
                        // null and is reported below as a failure.
                        qrcodeImgPath = path.getAbsolutePath();
                    } catch (Exception e) {
                        Log.e(TAG, "onAuthGotQrcode fail, message : " + e.getMessage());
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "io exception, message : " + e.getMessage());
                        }
                    }
                }
            } else {
                Log.e(TAG, "[ " + mSeqId + " ] qrcodeImgPath and imgBuf are both null");
            }
        }
        // This bitmap only validates the image; the activity decodes its own copy from the path.
        if (bmp != null) {
            bmp.recycle();
        }
        if (qrcodeImgPath == null) {
            this.notifyLoginFail(3, "weixin qr code login, get qr code image error!");
        } else {
            this.updateQrCodeImgActivity(WeChatQRCodeActivity.ACTION_ON_QRCODE_READY, qrcodeImgPath);
        }
    }

    @Override
    public void onQrcodeScanned() {
        Log.d(TAG, "[ " + mSeqId + " ] onQrcodeScanned");
        this.updateQrCodeImgActivity(WeChatQRCodeActivity.ACTION_ON_QRCODE_SCANNED, null);
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String code) {
        Log.d(TAG, "[ " + mSeqId + " ] onAuthFinish, errCode : " + errCode);
        // Sent before the result so the QR window closes on every outcome. Closing it runs the
        // activity's onDestroy, which calls cancel(false) and clears the listener.
        this.updateQrCodeImgActivity(WeChatQRCodeActivity.ACTION_ON_QRCODE_AUTH, null);
        switch (errCode) {
            case WechatAuth_Err_OK:
                this.notifyLoginSuccess(code);
                break;
            case WechatAuth_Err_Cancel:
                this.notifyLoginFail(2,
                        "onAuthFinish errCode : " + errCode + ", user cancel");
                break;
            default:
                this.notifyLoginFail(3, "onAuthFinish errCode : " + errCode);
                break;
        }
    }

    /**
     * pluginData is stored as a JSON string nested inside the outer object, not as a child object.
     */
    private void notifyLoginSuccess(String code) {
        Log.e(TAG, "[ " + mSeqId + " ] code received");
        if (listener != null) {
            JSONObject retDict = new JSONObject();
            try {
                retDict.put("channel", "WeChat");
                retDict.put("channelID", WeChatConst.MSDK_WECHAT_CHANNEL_ID);
                JSONObject pluginData = new JSONObject();
                pluginData.put("code", code);
                retDict.put("pluginData", pluginData.toString());
            } catch (JSONException e) {
                MSDKLog.e(mSeqId, "notifyLoginSuccess with error: " + e.getMessage());
            }

            listener.notifyLoginSuccess(retDict.toString());
        }
    }

    /**
     * Each call starts the activity with a new intent. The action decides what the activity does,
     * and the image path is added only when it is known.
     */
    private void updateQrCodeImgActivity(String action, String qrcodeImgPath) {
        Intent intent = new Intent(MSDKPlatform.getActivity(), WeChatQRCodeActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("mSeqId", mSeqId);
        if (qrcodeImgPath != null) {
            intent.putExtra("qrcode_img", qrcodeImgPath);
        }
        MSDKPlatform.getActivity().startActivity(intent);
    }
}
