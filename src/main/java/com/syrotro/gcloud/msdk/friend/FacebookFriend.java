/*
 * Connects the SDK friend interface to Facebook's share, Messenger, game-request and friend-finder
 * dialogs, and to the gaming media uploaders. share and sendMessage choose a path by reqInfo.type.
 * Link, photo and video requests go through sendOrShareLinkOrIMG, which gets its ShareContent back
 * from createFacebookLinkOrImageContent through an MSDKInnerCallback. It then either uploads the
 * media, when the access token's graph domain is "gaming", or registers a callback and shows a
 * dialog. Every dialog callback is registered on the one mCallbackManager, and
 * addFBFriendCallBackToMessageQueue is called before each show so the returning activity result
 * reaches that manager. Outcomes go to IT.onPluginRetCallback with the caller's observerID and
 * thirdSeqID, either at once when a request is rejected or later from a Facebook callback.
 */
package com.syrotro.gcloud.msdk.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.gamingservices.GamingImageUploader;
import com.facebook.gamingservices.GamingVideoUploader;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.syrotro.gcloud.msdk.FacebookLifeCycleObserver;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendRet;
import com.syrotro.gcloud.msdk.common.FacebookUtil;
import com.syrotro.gcloud.msdk.core.MSDKInnerCallback;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.core.friend.IFriend;
import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKDeviceInfo;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All dialogs opened by one instance register on the same mCallbackManager, which is created in
 * the constructor.
 */
public class FacebookFriend implements IFriend {
	/** 用户上报统计logreport数据的type*/
	private final String FACEBOOK_FRIEND_REPORT_TYPE = "FacebookFriend";

	/** facebook 相关packageName*/
	private final String FB_PACKAGE_NAME = "com.facebook.katana";
	/**
	 * Checked with MSDKDeviceInfo.isAppInstalled before a Messenger dialog is built; if the
	 * package is absent, the send is refused with code 15 before any callback is registered.
	 */
	private final String MESSENGER_PACKAGE_NAME = "com.facebook.orca";

	/** 语境，用于判断安装包是否存在*/
	private Context mCurCtx;
	/** facebook 回调管理器*/
	private CallbackManager mCallbackManager = null;
	
	/**FACEBOOK邀请请求相关数据**/
	private final String FACEBOOK_INVITE_TYPE = "inviteType";
	/**
	 * Keys read from reqInfo.extraJson by invite: {"inviteType":"batch","userList":["111","222"]}
	 * sends the request straight to ids 111 and 222, and any other extraJson falls back to the
	 * APP_NON_USERS filter.
	 */
	private final String FACEBOOK_INVITE_BATCH = "batch";
	private final String FACEBOOK_INVITE_USER_LIST = "userList";
	/**邀请好友回调返回的包含好友openid的json*/
	private final String FACEBOOK_INVITE_RESULT_PEOPLE_JSON_NAME = "RequestRecipients";
	
	/**分享的好友列表*/
	private final String FACEBOOK_TAGGABLE_PEOPLE_LIST = "friends";

	/**
	 * 构造函数
	 */
	public FacebookFriend(String thirdSeqID){
		MSDKLog.d("[ "+thirdSeqID+" ] FacebookFriend init");
		
		// Takes the application context of the current activity, so the field holds no reference
		// to that activity; it is read only by the Messenger install check, and the constructor
		// needs a current activity to exist.
		mCurCtx = MSDKPlatform.getActivityCur().getApplicationContext();
		
		// 保证facebook初始化
		FacebookUtil.initialize(thirdSeqID);
		// callback初始化
		if(mCallbackManager == null){
			// One manager per instance; every dialog callback registered later in this class is
			// attached to it, and the handlers queued by addFBFriendCallBackToMessageQueue feed it
			// activity results.
			mCallbackManager = CallbackManager.Factory.create();
		}
	}
	
	/**
	 * 判断是否支持各平台后台直接操作的类型枚举
	 * @param platform 平台类型枚举
	 * @param methodNameID 功能方法枚举
	 * @return true 表示支持，false 表示不支持
	 */
	@Override
	public boolean isBackendSupported(int methodNameID,int platform,String thirdSeqID){
		// Returns false for every method and platform, so no Facebook friend request is marked as
		// backend-capable, whatever the arguments.
		return false;
	}
	
	/**
	 * OAAG认证方式下是否需要将openID转换为QQ群的uin
	 * @param methodNameID 功能方法枚举值，为以下接口的枚举值
	 * 					SHARE : shareToGuild, shareToTim, shareToWechat, shareToWechatTimeLine
	 * 					SENDMESSAGE : sendMessageToGuild, sendMessageToTim, sendMessageToWechat,
	 * 					addFriend : addQQFriend, addTIMFriend, addWechatFriend
	 * @param reqInfo 分享、邀请等功能的入参
	 * @return 返回是否需要转换,true 表示需要转换，false 表示不需要转换
	 */
	@Override
	public boolean needOpenid2Uid(int methodNameID, MSDKFriendReqInfo reqInfo, String thirdSeqID){
		// No method needs openID conversion here, whatever reqInfo holds.
		return false;
	}

	/**
	 * 分享信息
	 * @param reqInfo 分享、邀请等功能的入参
	 * @param thirdSeqID  游戏传入的seqid用于日志的query
	 * @param observerID 游戏传入的回调监听的id
	 */
	@Override
	public void share(MSDKFriendReqInfo reqInfo, String thirdSeqID, int observerID){
		MSDKLog.d("[ "+thirdSeqID+" ] with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
		// 根据不同的分享类型组装分享内容，调用分享方法
		switch(reqInfo.type){
		// Only types 10001, 10002 and 10005 reach sendOrShareLinkOrIMG, where they are built as
		// link, photo and video content; any other type is answered at once and no dialog is made.
		case 10001:
		case 10002:
		case 10005:
			sendOrShareLinkOrIMG(MSDKMethodNameID.MSDK_FRIEND_SHARE, reqInfo, thirdSeqID, observerID);
			break;
		default:
			MSDKLog.e("[ " + thirdSeqID + " ] ,no support for facebook share type : " + reqInfo.type);
			// The reply uses MSDK_FRIEND_SHARE with code 7, the same code the other rejected
			// branches in this class use.
			MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SHARE, 7);
			IT.onPluginRetCallback(observerID, ret, thirdSeqID);
			break;
		
		}
	}
	/**
	 * True only when a current access token exists and its graph domain is exactly "gaming"; no
	 * token or a null domain gives false. For example, a token whose domain is "facebook" gives
	 * false, so a photo share goes to ShareDialog instead of the media uploader.
	 */
	private boolean isGameMode(){
        boolean ret = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken!=null && accessToken.getGraphDomain()!=null && accessToken.getGraphDomain().equals("gaming")){
            ret = true;
        }
        return ret;
	}

	/**
	 * 发送消息
	 * @param reqInfo 分享、邀请等功能的入参
	 * @param thirdSeqID  游戏传入的seqid用于日志的query
	 * @param observerID 游戏传入的回调监听的id
	 */
	@Override
	public void sendMessage(MSDKFriendReqInfo reqInfo, String thirdSeqID, int observerID){
		MSDKLog.d("[ "+thirdSeqID+" ] with args reqInfo : " + reqInfo.toString() + " observerId : " + observerID);
		// 根据不同的分享类型组装分享内容，调用分享方法
		switch(reqInfo.type){
		// Only 10001 content is sent as a message; 10003 becomes a game request through invite,
		// and photo or video types get code 7 here, although share accepts them.
		case 10001:
			sendOrShareLinkOrIMG(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, reqInfo, thirdSeqID, observerID);
			break;
		case 10003:
			invite(reqInfo, thirdSeqID, observerID);
			break;
		default:
			MSDKLog.e("[ "+ thirdSeqID +" ] no support for facebook share type : " + reqInfo.type);
			MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 7);
			IT.onPluginRetCallback(observerID, ret, thirdSeqID);
			break;
		}
	}
	
	/**
	 * Sends nothing: each call answers code 7 for MSDK_FRIEND_SEND_TO_GAME_CENTER, whatever
	 * reqInfo holds.
	 */
	@Override
	public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String thirdSeqID, int observerID) {
		MSDKLog.d("[ " + thirdSeqID + " ] with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
		MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_TO_GAME_CENTER, 7);
		IT.onPluginRetCallback(observerID, ret, thirdSeqID);
	}
		
	/**
	 * 添加好友
	 * @param reqInfo 分享、邀请等功能的入参
	 * @param thirdSeqID  游戏传入的seqid用于日志的query
	 * @param observerID  游戏传入的回调监听的id
	 */
	@Override
	public void addFriend(MSDKFriendReqInfo reqInfo, String thirdSeqID, int observerID){
        // The branches are tried in order: a gaming token opens the friend finder; otherwise a
        // configured game login mode answers code 10; otherwise code 7. IT.getConfig gets
        // FACEBOOK_LOGIN_MODE_App as its default, for when the key is unset.
        if (isGameMode()) {
            // reqInfo is not used on this path; the dialog alone decides which friends are found.
            FriendFinderDialog friendFinderDialog = new FriendFinderDialog(MSDKPlatform.getActivity());
            friendFinderDialog.registerCallback(mCallbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
                @Override
                public void onSuccess(FriendFinderDialog.Result friendFinderResult) {
                    MSDKLog.d("[ " + thirdSeqID + " ] facebook game player finder success called.");

                    // Success reports code 0 and passes on nothing from friendFinderResult.
                    IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 0), thirdSeqID);
                }
                @Override
                public void onCancel() {
                    MSDKLog.d("[ " + thirdSeqID + " ] facebook game player finder cancelled.");

                    // Cancel reports code 2, the same cancel code used by every dialog in this
                    // class.
                    IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 2), thirdSeqID);
                }
                @Override
                public void onError(FacebookException error) {
                    MSDKLog.e("[ " + thirdSeqID + " ] facebook game player finder error : " + error.getMessage());

                    // Errors carry code 9999, third-party code -1 and the exception message.
                    IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 9999, -1, error.getMessage()), thirdSeqID);
                }
            });
            // As for the other dialogs, the result reaches mCallbackManager only through this handler.
            addFBFriendCallBackToMessageQueue(thirdSeqID);
            // Shown only after the handler is queued, so a result that comes back at once still
            // has somewhere to go.
            friendFinderDialog.show();
        } else if (IT.getConfig(FacebookUtil.FACEBOOK_LOGIN_MODE, FacebookUtil.FACEBOOK_LOGIN_MODE_App).equals(FacebookUtil.FACEBOOK_LOGIN_MODE_GAME)) {
            MSDKLog.d("[ "+thirdSeqID+" ] with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
            // Reached when the config asks for game login but the current token is not a gaming
            // token.
            MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 10);
            IT.onPluginRetCallback(observerID, ret, thirdSeqID);
        } else {
            MSDKLog.d("[ " + thirdSeqID + " ] with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
            MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_ADD_FRIEND, 7);
            IT.onPluginRetCallback(observerID, ret, thirdSeqID);
        }
	}

	/**
	 * 查询好友关系链，属于后台接口，此处只返回不支持
	 * @param thirdSeqID  游戏传入的seqid用于日志的query
	 */
	@Override
	public void queryFriends(String token, int offset, int pagesize, boolean pull_black, String thirdSeqID, String extra){
		// This method has no observerID parameter, so the reply always goes to the fixed
		// MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND; token, offset, pagesize, pull_black
		// and extra are ignored.
		MSDKLog.e("[ " + thirdSeqID + " ] queryFriends is backend interface, it should not execute here");	

		MSDKFriendRet res = null;
		try {
			// If this constructor throws, the exception is only logged and res is still null when
			// it is passed on below.
			res = new MSDKFriendRet(new JSONObject());
			res.retCode = 7;
			res.retMsg = IT.getRetMsg(res.retCode);
			res.methodNameID = MSDKMethodNameID.MSDK_FRIEND_QUERY_FRIEND;
		} catch (JSONException e) {
			MSDKLog.e("[ " + thirdSeqID + " ] queryFriends json exception, message : " + e.getMessage());
		}
		IT.onPluginRetCallback(MSDKObserverID.MSDK_FRIEND_OBSERVER_QUERY_FRIEND, res, thirdSeqID);
	}

	/**
	 * 邀请好友
	 * @param reqInfo 分享、邀请等功能的入参
	 * @param thirdSeqID  游戏传入的seqid用于日志的query
	 * @param observerID 游戏传入的回调监听的id
	 */
	private void invite(MSDKFriendReqInfo reqInfo, final String thirdSeqID, final int observerID){
		// 邀请参数判空
		if(IT.isEmpty(reqInfo.title) || IT.isEmpty(reqInfo.desc)){
			MSDKLog.e("[ " + thirdSeqID + " ] title or desc in reqInfo is empty");

			// Title and desc are both required; if either is empty the request ends here with code
			// 11, before any dialog or builder is made. The method ID is SEND_MESSAGE because
			// invite is reached only from sendMessage.
			MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 11, " title or desc in reqInfo is empty");
			IT.onPluginRetCallback(observerID, ret, thirdSeqID);
			return;
		}
		GameRequestDialog gameRequestDialog = new GameRequestDialog(MSDKPlatform.getActivity());

		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		builder.setTitle(reqInfo.title);
		builder.setMessage(reqInfo.desc);

		// 点对点好友邀请
		if(IT.isNonEmpty(reqInfo.extraJson) && FACEBOOK_INVITE_BATCH.equals(IT.getJsonString(reqInfo.extraJson, FACEBOOK_INVITE_TYPE))){
			try {
				JSONObject extraJsonObject = new JSONObject(reqInfo.extraJson);
				// A missing or non-array userList, or extraJson that isn't valid JSON, throws
				// here; the catch then ends the request with code 11 and no dialog.
				JSONArray userListJsonArray = extraJsonObject.getJSONArray(FACEBOOK_INVITE_USER_LIST);
			    List<String> userList = new ArrayList<String>();
			    for (int i = 0; i < userListJsonArray.length(); i++) {
			    	userList.add(userListJsonArray.getString(i));
			    }
				builder.setRecipients(userList);
			}catch (JSONException e){
				MSDKLog.e("[ " + thirdSeqID + " ] invite userList json parse error, message : " +e.getMessage());

				MSDKRet retEx = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 11, 11, " invite userList json parse error, message : " + e.getMessage());
				IT.onPluginRetCallback(observerID, retEx, thirdSeqID);
				return;
			}

		}else{
			// Without a recipient list, the APP_NON_USERS filter is set on the request instead.
			builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
		}

		GameRequestContent gameRequestContent = builder.build();

		// The callback is registered and the handler queued only when the dialog can show;
		// otherwise the request ends with 9999/9999 and nothing is left registered.
		if(gameRequestDialog.canShow(gameRequestContent)){
			gameRequestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				public void onSuccess(GameRequestDialog.Result result) {
					MSDKLog.d("[ " + thirdSeqID + " ] invite dialog success called.");

					MSDKRet ret = new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 0, 0, "show invite dialog success");
					// Recipient ids are passed back in extraJson, for example
					// {"RequestRecipients":["111","222"]}; a null result or an empty list leaves
					// extraJson unset, and the success reply is still sent.
					if(result != null && result.getRequestRecipients() != null && result.getRequestRecipients().size() > 0){
						JSONObject jsonObject = new JSONObject();
						try {
							JSONArray idsJsonArray = new JSONArray();
							for(String toUserID : result.getRequestRecipients()){
								idsJsonArray.put(toUserID);
							}
							jsonObject.put(FACEBOOK_INVITE_RESULT_PEOPLE_JSON_NAME, idsJsonArray);
						}
						catch (JSONException e){
							// If put fails, jsonObject stays empty and extraJson becomes "{}".
							MSDKLog.e("[ " + thirdSeqID + " ] invite request recipients json parse error, message : " +e.getMessage());
						}
						ret.extraJson = jsonObject.toString();
					}
					else{
						MSDKLog.d("[ " + thirdSeqID + " ] GameRequestDialog.Result is null");
					}

					IT.onPluginRetCallback(observerID, ret, thirdSeqID);
				}

				public void onCancel() {
					MSDKLog.d("[ " + thirdSeqID + " ] invite dialog cancelled.");

					IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 2), thirdSeqID);
				}

				public void onError(FacebookException error) {
					MSDKLog.e("[ " + thirdSeqID + " ] invite dialog error : " + error.getMessage());

					// Invite errors use -1 for both codes, unlike the 9999 used by the share and
					// finder dialogs.
					IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, -1, -1, "invite dialog error : " + error.getMessage()), thirdSeqID);
				}
			});
			// Queued after registerCallback and before show, so the forwarded result finds the
			// callback already on mCallbackManager.
			addFBFriendCallBackToMessageQueue(thirdSeqID);
			gameRequestDialog.show(gameRequestContent);
			// Logged right after show, so it records that the dialog was opened, not how it ended.
			IT.reportLog(FACEBOOK_FRIEND_REPORT_TYPE, thirdSeqID, "{\"method\":\"GameRequestDialog.show\"}");
		}else{
			MSDKLog.e("[ " + thirdSeqID + " ] facebook invite dialog can not show now");

			IT.onPluginRetCallback(observerID, new MSDKRet(MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE, 9999, 9999, "invite dialog can not show now"), thirdSeqID);
		}
	}
	
	/**
	 * 发送分享
	 * @param methodID, 枚举 {@link MSDKFriendRet}
	 * @param reqInfo , 参考 {@link MSDKFriendReqInfo}
	 * @param thirdSeqID  游戏传入的seqid用于日志的query
	 * @param observerID 游戏传入的回调监听的id
	 */
	private void sendOrShareLinkOrIMG(final int methodID, final MSDKFriendReqInfo reqInfo, final String thirdSeqID, final int observerID){
		MSDKLog.d("[ " + thirdSeqID + " ] with args methodID : " + methodID +", reqInfo : " + reqInfo);

		// Content comes back asynchronously: onNotify receives the built content, and onResult
		// receives a failure MSDKRet whose methodNameID is already methodID.
		createFacebookLinkOrImageContent(methodID, reqInfo, thirdSeqID, new MSDKInnerCallback<ShareContent>() {
			@Override
			public void onNotify(ShareContent shareContent) {
				// A null content object is refused with code 3 before any dialog or upload starts.
				if(shareContent == null){
					MSDKLog.e("[ "+ thirdSeqID +" ] the shareContent is null, please check !");
					IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 3, 3, "the shareContent is null, please check !"), thirdSeqID);
					return;
				}

                // In gaming mode, photo and video skip the dialogs and are uploaded to the media
                // library; type 10001 falls through to the dialog code below even in gaming mode.
                if (isGameMode()) {
                    // For type 10002, createFacebookLinkOrImageContent builds SharePhotoContent
                    // with exactly one photo, so get(0) is the requested bitmap.
                    if (reqInfo.type==10002) {

                        GamingImageUploader gamingImageUploader = new GamingImageUploader(MSDKPlatform.getActivity());

                        gamingImageUploader.uploadToMediaLibrary(reqInfo.title, ((SharePhotoContent)shareContent).getPhotos().get(0).getBitmap(),true, new MediaUploadCallback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                // Three outcomes: a null response gives 9999/-1, a Graph error
                                // gives 9999 with its error code, and anything else gives 0.
                                if (response == null) {
                                    MSDKLog.e("Media Upload Failed: response is null");
                                    MSDKRet ret = new MSDKRet(methodID, 9999, -1, "facebook callback is null");
                                    IT.onPluginRetCallback(observerID, ret, thirdSeqID);
                                } else if (response.getError() != null) {
                                    MSDKLog.e("Media Upload Failed: " + response.getError().toString());
                                    MSDKRet ret = new MSDKRet(methodID, 9999, response.getError().getErrorCode(), response.getError().toString());
                                    IT.onPluginRetCallback(observerID, ret, thirdSeqID);
                                } else {
                                    MSDKLog.d("[ " + thirdSeqID + " ] sendOrShareLinkOrIMG methodID : " + methodID + " , onSuccess called, result :  " + shareContent.toString());

                                    MSDKRet ret = new MSDKRet(methodID, 0, 0, "Facebook game share image success");
                                    IT.onPluginRetCallback(observerID, ret, thirdSeqID);
                                }
                            }
                        });
                        // Returns so the dialog code below is not also run for the same request.
                        return;
                    } else if (reqInfo.type==10005) {
                        GamingVideoUploader gamingVideoUploader = new GamingVideoUploader(MSDKPlatform.getActivity());
                        ProgressBar progressBar = null;
                        // The optional bar is placed on the activity's content root.
                        int fbProgressRootResId = android.R.id.content;
                        // 可选的上传进度条，资源不存在时不显示
                        try {
                            // The layout and the bar are looked up by name in the app's own
                            // package; getIdentifier returns 0 when a name is absent, and any
                            // exception is only logged. In both cases progressBar stays null and
                            // the upload goes on without a bar.
                            final int layoutID = MSDKPlatform.getActivity().getResources().getIdentifier("msdk_facerbook_progressbar_layout", "layout", MSDKPlatform.getActivity().getPackageName());
                            if(layoutID!=0){
                                LayoutInflater factory = LayoutInflater.from(MSDKPlatform.getActivity());
                                View info = factory.inflate(layoutID, null);
                                int pbID = MSDKPlatform.getActivity().getResources().getIdentifier("msdk_facebook_progressbar", "id", MSDKPlatform.getActivity().getPackageName());
                                if(pbID!=0){
                                    progressBar = info.findViewById(pbID);
                                    // The bar is first detached from its inflated parent, because
                                    // Android's addView throws if the child already has a parent.
                                    FrameLayout rootFrameLayout = MSDKPlatform.getActivity().findViewById(fbProgressRootResId);
                                    ((ViewGroup)progressBar.getParent()).removeView(progressBar);
                                    rootFrameLayout.addView(progressBar);
                                    progressBar.setVisibility(View.VISIBLE);

                                }
                            }
                        } catch (Exception e) {
                            MSDKLog.e("can not find the resource of the facebook progress bar");
                        }


                        try {
                            // A final copy is needed because progressBar is assigned more than
                            // once above, so the anonymous callback cannot capture it.
                            final ProgressBar fbProgressBar = progressBar;
                            // getLocalUrl is the file Uri built from mediaPath; a missing file
                            // shows up as the FileNotFoundException caught below, which replies
                            // code 3.
                            gamingVideoUploader.uploadToMediaLibrary(reqInfo.title, ((ShareVideoContent)shareContent).getVideo().getLocalUrl(), new MediaUploadCallback(fbProgressBar) {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    // A Graph error gives 9999 with its error code and anything
                                    // else gives 0; either way the bar is hidden and removed after
                                    // the reply.
                                    if (response.getError() != null) {
                                        MSDKLog.e("Media Upload Failed: " + response.getError().toString());
                                        MSDKRet ret = new MSDKRet(methodID, 9999, response.getError().getErrorCode(), response.getError().toString());
                                        IT.onPluginRetCallback(observerID, ret, thirdSeqID);
                                    } else {
                                        MSDKLog.d("[ " + thirdSeqID + " ] sendOrShareLinkOrIMG methodID : " + methodID + " , onSuccess called, result :  " + shareContent.toString());

                                        MSDKRet ret = new MSDKRet(methodID, 0, 0, "Facebook game share video success");
                                        IT.onPluginRetCallback(observerID, ret, thirdSeqID);
                                    }
                                    if(fbProgressBar!=null){
                                        fbProgressBar.setVisibility(View.GONE);
                                        ((ViewGroup)fbProgressBar.getParent()).removeView(fbProgressBar);
                                    }
                                }
                            });
                        } catch (FileNotFoundException e) {
                            MSDKLog.d("Not found the sharing video");
                            // The bar shown above is taken down before the code 3 reply, so it
                            // does not stay on screen.
                            if(progressBar!=null){
                                progressBar.setVisibility(View.GONE);
                                ((ViewGroup)progressBar.getParent()).removeView(progressBar);
                            }
                            IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 3, 3, "the video uri 's real file is not found, please check!"), thirdSeqID);
                        }
                        return;

                    }
                }

				// sendMessage uses MessageDialog and share uses ShareDialog, both on
				// getActivityCur; any other methodID is refused with code 7.
				FacebookDialogBase dialogHelperBase = null;
				if(methodID == MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE){
					dialogHelperBase = new MessageDialog(MSDKPlatform.getActivityCur());
				} else if(methodID == MSDKMethodNameID.MSDK_FRIEND_SHARE){
					dialogHelperBase = new ShareDialog(MSDKPlatform.getActivityCur());
				} else {
					MSDKLog.e("[ " + thirdSeqID + " ] sendOrShareLinkOrIMG not support methodID : "+ methodID);
					IT.onPluginRetCallback(observerID, new MSDKRet(methodID , 7, 7, "sendOrShareLinkOrIMG not support methodID: " + methodID), thirdSeqID);
					return;
				}
				// 发送消息需要安装Messenger
				if (methodID == MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE && !MSDKDeviceInfo.isAppInstalled(mCurCtx, MESSENGER_PACKAGE_NAME)) {
					MSDKLog.e("[ " + thirdSeqID + " ] need Messenger installed or login!");
					IT.onPluginRetCallback(observerID, new MSDKRet(methodID , 15, -1, "need Messenger installed or login!"), thirdSeqID);
					return;
				}
				
				// 注册FB调用回调
		        dialogHelperBase.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result sharerResult) {
						MSDKLog.d("[ " + thirdSeqID + " ] sendOrShareLinkOrIMG methodID : " + methodID + " , onSuccess called, result :  "+ sharerResult.toString());

						// Success is code 0, with the text chosen by methodID.
						IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 0, 0, (methodID == MSDKMethodNameID.MSDK_FRIEND_SEND_MESSAGE ? "show Messenger dialog success" : "show facebook share success")), thirdSeqID);
					}

					@Override
					public void onCancel() {
						MSDKLog.d("[ " + thirdSeqID + " ] sendOrShareLinkOrIMG methodID : " + methodID + " , onCancel called");

						// Cancel is code 2.
						IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 2), thirdSeqID);
					}

					@Override
					public void onError(FacebookException e) {
						MSDKLog.d("[ " + thirdSeqID + " ] sendOrShareLinkOrIMG methodID : " + methodID + " , onError called, error : "+ e.toString() );

						// Errors carry 9999, -1 and the exception message.
						IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 9999, -1, e.getMessage()), thirdSeqID);
					}
			});
				
			// If the dialog cannot show this content, the request ends with 9999/9999 and no
			// handler is queued.
			if(dialogHelperBase.canShow(shareContent)){
					// Queued right before show, so the activity result reaches mCallbackManager
					// and then the callback registered above.
					addFBFriendCallBackToMessageQueue(thirdSeqID);
					dialogHelperBase.show(shareContent);
					// repExtra stays null if building the JSON fails, and reportLog then gets
					// null. Otherwise it is, for example,
					// {"method":"messageDeliverDialog.show","methodID":<methodID>}.
					String repExtra = null;
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("method","messageDeliverDialog.show");
						jsonObject.put("methodID",methodID);
						repExtra = jsonObject.toString();
					}
					catch (JSONException e){
						MSDKLog.d("reportLog json parse error, message : " + e.getMessage());
					}
					IT.reportLog(FACEBOOK_FRIEND_REPORT_TYPE, thirdSeqID, repExtra);
				}else{
					MSDKLog.e("[ " + thirdSeqID + " ] facebook share or send dialog can not show now");
				
					IT.onPluginRetCallback(observerID, new MSDKRet(methodID, 9999, 9999, "share or send dialog can not show now"), thirdSeqID);
				}
				
			}
			@Override
			public void onResult(MSDKRet ret) {
				// Failures from content creation already carry methodID and are passed to the
				// observer unchanged.
				MSDKLog.e("[ "+ thirdSeqID +" ] MSDKInnerCallback onResult : "+ret);
				IT.onPluginRetCallback(observerID, ret, thirdSeqID);
			}

			});

	}

	/**
	 * 创建Facebook分享内容
	 */
	private void createFacebookLinkOrImageContent(final int methodID, final MSDKFriendReqInfo reqInfo, final String thirdSeqID, final MSDKInnerCallback<ShareContent> callback){
		MSDKLog.d("[ " + thirdSeqID + " ] with args methodID : " + methodID + ", reqInfo : " + reqInfo);

		// Type 10001 builds link content from link, 10002 builds photo content from imagePath, and
		// 10005 builds video content from mediaPath; an empty source gives code 11 and any other
		// type gives 7. Link and video call back before this method returns, while photo calls
		// back only when the bitmap query answers.
		if(reqInfo.type == 10001){
			if(IT.isNonEmpty(reqInfo.link)){
				ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
				// Any non-empty string is accepted; it is not checked as a URL here.
				builder.setContentUrl(Uri.parse(reqInfo.link));
				// People are tagged only for share, never for send message.
				if(methodID == MSDKMethodNameID.MSDK_FRIEND_SHARE){
					setShareTaggablePeople(builder, reqInfo, thirdSeqID);
				}
				callback.onNotify(builder.build());
			}
			else{
				MSDKLog.e("[ " + thirdSeqID + " ] the link is null when share/send link, please check!");
				callback.onResult(new MSDKRet(methodID, 11, 11, "the link is null when share/send link, please check!"));
				return;
			}
		}
		else if(reqInfo.type == 10002){
			if(IT.isNonEmpty(reqInfo.imagePath)){
				// Both builders are final so the bitmap callback below can fill them.
				final SharePhotoContent.Builder builder = new SharePhotoContent.Builder();

				final SharePhoto.Builder photoBuilder = new SharePhoto.Builder();

				// The request holds one path, and the answer is read as a map keyed by that same
				// path.
				IT.queryBitmap(new MSDKInnerCallback<HashMap<String,Bitmap>>() {
					@Override
					public void onNotify(HashMap<String, Bitmap> map) {
						// Refused with code 3 and -1 when the map is empty, has no bitmap for
						// imagePath, or the bitmap is already recycled, since a recycled bitmap
						// can't be drawn.
						if(IT.isEmpty(map) || map.get(reqInfo.imagePath) == null || map.get(reqInfo.imagePath).isRecycled()){
							MSDKLog.e("[ " + thirdSeqID + " ] query bitmap onNotify: can't find imagePath: " +reqInfo.imagePath);
							callback.onResult(new MSDKRet(methodID, 3, -1, "query bitmap onNotify, can't find imagePath : " + reqInfo.imagePath));
							return;
						}
						photoBuilder.setBitmap(map.get(reqInfo.imagePath));
						photoBuilder.setUserGenerated(true);
						builder.addPhoto(photoBuilder.build());
						if(methodID == MSDKMethodNameID.MSDK_FRIEND_SHARE){
							setShareTaggablePeople(builder, reqInfo, thirdSeqID);
						}
						callback.onNotify(builder.build());
						return;
					}
					@Override
					public void onResult(MSDKRet ret) {
						MSDKLog.e("[ " + thirdSeqID + " ] query bitmap onResult, imagePath : " + reqInfo.imagePath+", message : " + ret.thirdMsg);

						// The failure is given methodID so the observer sees the share or send
						// method, not the query's own ID.
						ret.methodNameID = methodID;
						callback.onResult(ret);
						return;
					}
				}, new String[]{reqInfo.imagePath});
			}
			else{
				MSDKLog.e("[ " + thirdSeqID + " ] the imagePath is null when share/send image, please check!");
				callback.onResult(new MSDKRet(methodID, 11, 11, "the imagePath is null when share/send image, please check!"));
				return;
			}
		}
        else if(reqInfo.type == 10005){
            if(IT.isNonEmpty(reqInfo.mediaPath)){
                // The file is not checked here; its absence is caught only later, by the gaming
                // uploader path.
                File video = new File(reqInfo.mediaPath);
                ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(video)).build();
                ShareVideoContent.Builder builder = new ShareVideoContent.Builder().setVideo(shareVideo);
                if(methodID == MSDKMethodNameID.MSDK_FRIEND_SHARE){
                    setShareTaggablePeople(builder, reqInfo, thirdSeqID);
                }
                callback.onNotify(builder.build());
            }
            else{
                MSDKLog.e("[ " + thirdSeqID + " ] the mediaPath is null when share/send video, please check!");
                callback.onResult(new MSDKRet(methodID, 11, 11, "the mediaPath is null when share/send video, please check!"));
            }
        }
		else{
			MSDKLog.e("[ " + thirdSeqID + " ] not support type : " + reqInfo.type);
			// The same check as in share and sendMessage, repeated here for any caller that
			// reaches this method with another type.
			callback.onResult(new MSDKRet(methodID, 7, 7, "not support type : " + reqInfo.type ));
		}
	}

	/**
	 * 设置Facebook标记的好友列表
	 */
	private void setShareTaggablePeople(ShareContent.Builder contentBuilder, final MSDKFriendReqInfo reqInfo, final String thirdSeqID){
		// Without extraJson nobody is tagged. If it is not valid JSON, the error is only logged.
		// Tagging is skipped and the share continues.
		try {
			// For example, extraJson {"friends":["111","222"]} tags ids 111 and 222; {} or a
			// missing friends key tags nobody and only logs.
			JSONObject extraJsonObject = new JSONObject(IT.isEmpty(reqInfo.extraJson) ? "{}" : reqInfo.extraJson);
			if(extraJsonObject.has(FACEBOOK_TAGGABLE_PEOPLE_LIST)) {
				JSONArray friendsJsonArray = extraJsonObject.getJSONArray(FACEBOOK_TAGGABLE_PEOPLE_LIST);
				List<String> friendsList = new ArrayList<String>();

				for (int i = 0; i < friendsJsonArray.length(); i++) {
					friendsList.add(friendsJsonArray.getString(i));
				}
				// Set through the base ShareContent.Builder, so one method serves the link, photo
				// and video builders.
				contentBuilder.setPeopleIds(friendsList);
			}
			else{
				MSDKLog.d("[ " + thirdSeqID + " ] friends is null, not set taggable people");
			}
		}
		catch (JSONException e){
			MSDKLog.e("[ " + thirdSeqID + " ] set share taggable people error for json exception, message : " +e.getMessage());
		}
	}

	/**
	 * 增加FB的回调
	 */
	private void addFBFriendCallBackToMessageQueue(final String thirdSeqID){
		// The handler is stored under the fixed key FACEBOOK_FRIEND_CALLBACK, so each request puts
		// a handler under that one key. It forwards the activity result to mCallbackManager and
		// then deletes its key, so it acts once; onDestroy also deletes it.
		FacebookLifeCycleObserver.mActivityMessageQueue.put(FacebookLifeCycleObserver.FACEBOOK_FRIEND_CALLBACK, new IActivityEventHandler() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				MSDKLog.d("[ " + thirdSeqID + " ] onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);

				// Forwarded before the key is deleted, so the registered FacebookCallback runs
				// even though the handler then removes itself.
				mCallbackManager.onActivityResult(requestCode, resultCode, data);
				FacebookLifeCycleObserver.mActivityMessageQueue.delete(FacebookLifeCycleObserver.FACEBOOK_FRIEND_CALLBACK);
			}

			@Override
			public void onDestroy() {
				MSDKLog.d("[ " + thirdSeqID + " ] onDestroy");

				FacebookLifeCycleObserver.mActivityMessageQueue.delete(FacebookLifeCycleObserver.FACEBOOK_FRIEND_CALLBACK);
			}
		});
	}

}
