/*
 * Turns share requests from the MSDK friend layer into tweet-composer launches and answers the
 * other friend operations with a code-7 result. share checks the request for its type, then
 * shareTwitter either sends it through dealImageAndShare or goes straight to composeTwitter.
 * dealImageAndShare loads the image through IT.queryBitmap, writes it to a PNG file and turns that
 * file into a Uri for the composer. composeTwitter adds whatever text, URL and image are usable,
 * opens the composer and reports the outcome through IT.onPluginRetCallback to the caller's
 * observer id.
 */
package com.syrotro.gcloud.msdk.friend;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendRet;
import com.syrotro.gcloud.msdk.core.MSDKInnerCallback;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.core.friend.IFriend;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;
import com.syrotro.gcloud.msdk.twitter.MSDKTwitterTools;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter分享模块
 *
 *
 */

public class TwitterFriend implements IFriend {

    /**
     * Tag passed to IT.reportLog at the end of share, which is reached only after the per-type
     * checks pass, for supported and unsupported types alike.
     */
    private final String TWITTER_FRIEND_REPORT_TYPE = "TwitterFriend";

    //twitter app 包名
    private final static String TWITTER_PACKAGE_NAME = "com.twitter.android";
    //twitter runtime存在类
    private final static String TWITTER_COMPOSER_CLASS_NAME = "com.twitter.sdk.android.tweetcomposer.TweetComposer";

    /**
     * Appended to the host app's package name to form the FileProvider authority, e.g.
     * "com.example.game" gives "com.example.game.twitter.provider"; FileProvider.getUriForFile
     * throws IllegalArgumentException if no provider with that authority is declared.
     */
    private final static String MSDK_TWITTER_FILE_PROVIDER = ".twitter.provider";

    public TwitterFriend(String reportId) {
        MSDKLog.d("[ " + reportId + " ] " + "TwitterFriend initialize start ");
        // The probe only logs whether the composer class can be loaded; construction goes on
        // either way.
        isCompileWithSDK();
        MSDKTwitterTools.init(reportId);
    }

    /**
     * 海外关系链作为模块独立使用，和前台接口封装不交集，所以MSDK上层判断是否支持查询好友等接口的方法可以直接返回false
     *
     * @param methodID 上层接口id
     * @param type     上层查询action类型
     * @param reportId
     * @return 该模块后台接口调用是否支持
     */
    public boolean isBackendSupported(int methodID, int type, String reportId) {
        MSDKLog.d("[ " + reportId + " ] " + "TwitterFriend isBackendSupported returns false");
        return false;
    }

    /**
     * 海外关系链作为模块独立使用，和前台接口封装不交集，所以MSDK上层判断是否支持查询好友等接口的方法可以直接返回false
     *
     * @return 是否在调用接口前做openid2Uid转换
     */
    public boolean needOpenid2Uid(int methodID, MSDKFriendReqInfo info, String reportId) {
        MSDKLog.d("[ " + reportId + " ] " + "TwitterFriend needOpenid2Uid returns false");
        return false;
    }

    /**
     * 分享到Twitter
     *
     * @param info  缓存当前调用信息 ，包括回调用参数等
     * @param observerID 当前业务管理器id ，用于分发回调事件
     */
    public void share(MSDKFriendReqInfo info, String reportId, int observerID) {
        MSDKLog.d("[ " + reportId + " ] " + "Twitter share with args reqInfo : " + info + ", observerId : " + observerID);
        // The Activity is needed later for the composer builder, the storage directory and the
        // FileProvider, and a null info would fail on info.type, so both are rejected with code 11
        // before anything else.
        if (MSDKPlatform.getActivity() == null || info == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 11, -1, "ActivityCached or reqInfo is null"), reportId);
            MSDKLog.e("[ " + reportId + " ] " + "Twitter share fail, ActivityCached or reqInfo is null");
            return;
        }

        // Per-type preconditions: type 10000 needs desc, 10001 needs link, and 10002 needs
        // imagePath plus the installed app; any other type passes these checks and is rejected by
        // the switch below.
        if (10000 == info.type && IT.isEmpty(info.desc)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 11, -1, "Twitter share text failed, reqInfo.desc is null"), reportId);
            MSDKLog.e("[ " + reportId + " ] " + "Twitter share text failed, reqInfo.desc is null");
            return;
        } else if (10001 == info.type && IT.isEmpty(info.link)) {
            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 11, -1, "Twitter share link failed, reqInfo.link is null"), reportId);
            MSDKLog.e("[ " + reportId + " ] " + "Twitter share link failed, reqInfo.link is null");
            return;
        } else if (10002 == info.type) {
            if (IT.isEmpty(info.imagePath)) {
                IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 11, -1, "Twitter share image failed, reqInfo.imagePath is null"), reportId);
                MSDKLog.e("[ " + reportId + " ] " + "Twitter share image failed, reqInfo.imagePath is null");
                return;
            } else if (!MSDKPlatform.Tools.isAppInstalled(TWITTER_PACKAGE_NAME)) {//twitter app 安装判断
                IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 7, -1, "Twitter share image failed, need twitter app installed"), reportId);
                MSDKLog.e("[ " + reportId + " ] " + "Twitter share image failed, need twitter app installed");
                return;
            }
        }

        // Types 10000 to 10002 share one path, and the image handling is chosen later by
        // shareTwitter from imagePath, not from the type.
        switch (info.type) {
            case 10000:
            case 10001:
            case 10002:
                shareTwitter(info, observerID, reportId);
                break;
            default:
                IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 7, -1, "share type is not support"), reportId);
                MSDKLog.e("[ " + reportId + " ] " + "Twitter share type = " + info.type + " is not support ");
                break;
        }
        // Validation failures return early and skip this report, but an unsupported type still
        // reaches it.
        IT.reportLog(TWITTER_FRIEND_REPORT_TYPE, reportId, "{\"method\":\"share\"}");
    }

    /**
     * Twitter里不支持赠送心愿等
     *
     * @param reqInfo
     * @param reportId
     * @param observerID
     */
    public void sendMessage(MSDKFriendReqInfo reqInfo, String reportId, int observerID) {
        MSDKLog.d("[ " + reportId + " ] " + "Twitter sendMessage is not support, with args reqInfo : " + reqInfo);
        // Answers right away with code 7 through the two-argument MSDKRet; nothing is sent.
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 7), reportId);
    }

    /**
     * Twitter里不支持
     *
     * @param reqInfo
     * @param reportId
     * @param observerID
     */
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String reportId, int observerID) {
        MSDKLog.d("[ " + reportId + " ] " + "Twitter sendToGameCenter is not support, with args reqInfo : " + reqInfo);
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, 7), reportId);
    }

    /**
     * Twitter里不支持添加好友等
     *
     * @param reqInfo
     * @param reportId
     * @param observerID
     */
    public void addFriend(MSDKFriendReqInfo reqInfo, String reportId, int observerID) {
        MSDKLog.d("[ " + reportId + " ] " + "Twitter addFriend is not support, with args reqInfo : " + reqInfo);
        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 7), reportId);
    }

    /**
     * 海外关系链作为模块独立使用，和前台接口封装不交集
     *
     * @param subChannel 指定渠道
     * @param page       请求的页
     * @param count      请求拉取的好友数量
     * @param isInGame
     * @param reportId
     * @param extra      拓展信息
     */
    public void queryFriends(String subChannel, int page, int count, boolean isInGame, String reportId, String extra) {
        MSDKLog.d("[ " + reportId + " ] " + "Twitter queryFriends is not support");
        MSDKFriendRet msdkRet = null;
        // This method gets no observer id, so the result goes to the fixed query-friend observer;
        // it is built from an empty JSONObject and then given code 7, its message and the
        // query-friend method id.
        try {
            msdkRet = new MSDKFriendRet(new JSONObject());
            msdkRet.retCode = 7;
            msdkRet.retMsg = IT.getRetMsg(msdkRet.retCode);
            msdkRet.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
        } catch (JSONException e) {
            MSDKLog.e("[ " + reportId + " ] " + "queryFriends json exception:" + e.getMessage());
        }
        IT.onPluginRetCallback(MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND, msdkRet, reportId);
    }

    /**
     * twitter分享，只有Image分享需要特殊处理，其它分享都是未安装也走twitter compose
     *
     * @param reqInfo
     * @param observerID
     */
    public void shareTwitter(final MSDKFriendReqInfo reqInfo, int observerID, String reportId) {
        MSDKLog.d("[ " + reportId + " ] " + "shareTwitter is start with observerID : " + observerID + ", info : " + reqInfo.toString());
        // The install check is repeated because any type may carry an imagePath: a type-10001
        // request with both link and imagePath, on a device with the app, also takes the image
        // path.
        boolean isTwitterInstalled = MSDKPlatform.Tools.isAppInstalled(TWITTER_PACKAGE_NAME);
        if (isTwitterInstalled && !IT.isEmpty(reqInfo.imagePath)) {
            dealImageAndShare(observerID, MSDKMethodNameID.MSDK_FRIEND_SHARE, reportId, reqInfo);
        } else {
            // Without the app or without an image path, no image is attached, and the text passed
            // is reqInfo.title rather than desc.
            composeTwitter(observerID, MSDKMethodNameID.MSDK_FRIEND_SHARE, reportId, reqInfo.title, reqInfo.link, null);
        }
    }

    /**
     * 处理分享图片
     * @param observerID
     * @param methodID          返回的methodID
     * @param reportId             为了方便打印日志而生成的seqID
     * @param reqInfo           请求分享实体
     */
    private void dealImageAndShare(final int observerID, final int methodID, final String reportId, final MSDKFriendReqInfo reqInfo) {
        MSDKLog.d("[ " + reportId + " ] " + "Twitter downloadImageAndShare is start with observerID : " + observerID + ", methodID : " + methodID + ", info = " + reqInfo.toString());

        // Asks for one bitmap keyed by reqInfo.imagePath; onNotify receives the loaded map, while
        // onResult relays an MSDKRet from the loader to this observer.
        IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>(reportId) {
            @Override
            public void onNotify(HashMap<String, Bitmap> bitmapMap) {
                FileOutputStream os = null;
                // The bitmap is looked up by the exact imagePath string; an empty map or missing
                // entry skips file writing and composes with title and link only.
                if (!IT.isEmpty(bitmapMap) && bitmapMap.get(reqInfo.imagePath) != null) {
                    try {
                        Bitmap bitmap = bitmapMap.get(reqInfo.imagePath);
                        //设置分享的image存储地址
                        File storeDir = IT.getStoragePath(MSDKPlatform.getActivity(), "twitter-share");
                        // Without a storage directory the share ends with code 3 and the composer
                        // is not opened.
                        if (storeDir == null) {
                            MSDKLog.e("[ " + reportId + " ] failed to save image : " + reqInfo.imagePath);
                            IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 3, -1, "failed to save image"), reportId);
                            return;
                        }
                        // Naming by the current time in milliseconds gives each share its own file
                        // rather than overwriting an earlier one; nothing here deletes these
                        // files.
                        File imageFile = new File(storeDir, System.currentTimeMillis() + ".png");
                        os = new FileOutputStream(imageFile);
                        // PNG is lossless, so Android ignores the quality value of 100.
                        boolean succ = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                        if (!succ) {
                            MSDKLog.e("[ " + reportId + " ] " + "save bitmap fail");
                        }
                        Uri imgFileUri = null;
                        // From Android M on, the file is exposed as a content Uri through the
                        // FileProvider authority built from MSDK_TWITTER_FILE_PROVIDER.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            String providerAuth = MSDKPlatform.getActivity().getApplication().getPackageName() + MSDK_TWITTER_FILE_PROVIDER;
                            MSDKLog.d("[ " + reportId + " ] " + "providerAuth path : " + providerAuth);
                            imgFileUri = FileProvider.getUriForFile(MSDKPlatform.getActivity(), providerAuth, imageFile);
                        } else {
                            // Below M, a file:// Uri of the image is handed on.
                            imgFileUri = Uri.fromFile(imageFile);
                        }

                        // With an image the composer text is reqInfo.desc, unlike the no-image
                        // paths, which pass reqInfo.title.
                        composeTwitter(observerID, methodID, reportId, reqInfo.desc, reqInfo.link, imgFileUri);
                        MSDKLog.d("[ " + reportId + " ] " + "Twitter share with image success");

                    } catch (Exception e) {
                        MSDKLog.e("[ " + reportId + " ] " + "compress bitmap fail : " + e.getMessage());
                        IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 3, -1, "compress bitmap fail"), reportId);
                    } finally {
                        // Runs on every exit from the try, including the early return when
                        // storeDir is null, where os is still null and nothing is closed.
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Exception e) {
                                MSDKLog.e("close output stream error : " + e.getMessage());
                            }
                        }
                    }
                } else {//获取图片失败直接走分享文本和连接
                    MSDKLog.e("[ " + reportId + " ] " + "failed to deal image:" + reqInfo.imagePath
                            + ", share with text or link");
                    composeTwitter(observerID, methodID, reportId, reqInfo.title, reqInfo.link, null);
                }

            }

            @Override
            public void onResult(MSDKRet res) {
                MSDKLog.d("[ " + reportId + " ] " + "queryBitmap onResult : " + res.toString());
                // The loader's result is re-tagged with the caller's method id so the observer
                // sees it as this share.
                res.methodNameID = methodID;
                IT.onPluginRetCallback(observerID, res, reportId);
            }
        }, new String[]{reqInfo.imagePath});

    }

    /**
     * 通过twitter compose存在的类方式分享文本+连接或者单独分享图片
     *
     * @param observerID
     * @param methodID          返回的methodID
     * @param text              分享的文本
     * @param link              分享的链接
     * @param image             分享的uri
     */
    private void composeTwitter(int observerID, int methodID, String reportId, String text, String link, Uri image) {
        MSDKLog.d("[ " + reportId + " ] " + "Twitter compose is start with observerID : " + observerID
                + ", methodID : " + methodID + ", text : " + text + ", link : " + link);
        // Tracks whether at least one usable part was added: empty text, a link such as "not a
        // url" that throws MalformedURLException, and a null image leave it false and give code
        // 11.
        boolean canShare = false;
        TweetComposer.Builder builder = new TweetComposer.Builder(MSDKPlatform.getActivity());
        builder.type(0);
        if (!IT.isEmpty(text)) {
            builder.text(text);
            canShare = true;
        }
        if (!IT.isEmpty(link)) {
            try {
                builder.url(new URL(link));
                canShare = true;
            } catch (MalformedURLException e) {
                MSDKLog.e("[ " + reportId + " ] " + "link to url error, msg : " + e.getMessage());
            }
        }
        if (image != null) {
            builder.image(image);
            canShare = true;
        }
        // Success is reported as soon as show() returns after opening the composer, so code 0 does
        // not mean a tweet was posted.
        if (canShare) {
            builder.show();
            MSDKLog.d("[ " + reportId + " ] " + "Twitter compose success");
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 0, 0, "share twitter success"), reportId);
        } else {
            MSDKLog.d("[ " + reportId + " ] " + "Twitter compose failed");
            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 11, 0, "share twitter failed"), reportId);
        }
    }


    /**
     * 检查编译时是否包含了Twitter Compose的SDK
     * @return true 如果已经编译，否则返回false
     */
    private boolean isCompileWithSDK() {
        // True only when Class.forName can load the composer class; every exception is caught and
        // logged, and false is returned.
        boolean isCompiled = false;
        try {
            Class.forName(TWITTER_COMPOSER_CLASS_NAME);
            isCompiled = true;
            MSDKLog.d("twitter composer sdk exist !");
        } catch (ClassNotFoundException e) {
            MSDKLog.e("twitter composer sdk not found !");
        } catch (Exception e) {
            MSDKLog.e("twitter composer sdk error : " + e.getMessage());
        }
        return isCompiled;
    }

}
