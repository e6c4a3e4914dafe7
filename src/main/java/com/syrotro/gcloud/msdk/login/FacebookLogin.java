/*
 * Runs Facebook login and logout for the MSDK login layer and sends results back through
 * IT.onPluginRetCallback. Construction initializes the SDK and reads the login mode. login()
 * builds the read-permission list and adjusts it for Game mode, then wires the result path before
 * launching the login screen. A one-shot handler in FacebookLifeCycleObserver's shared map
 * forwards the Activity result to a fresh CallbackManager. That manager drives the
 * FacebookCallback registered on the LoginManager singleton, whose success branch hands the access
 * token to notifyLoginParams.
 */
package com.syrotro.gcloud.msdk.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syrotro.gcloud.msdk.FacebookLifeCycleObserver;
import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.common.FacebookUtil;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.core.login.LoginInterface;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin implements LoginInterface {
	private final String FACEBOOK_LOGIN_REPORT_TYPE = "FacebookLogin";
	private final String FACEBOOK_GAME_MIN_SDK_VERSION = "6.4.0";

	/**
	 * Overwritten in the constructor by the FACEBOOK_LOGIN_MODE config value, which login()
	 * compares against Game ignoring case.
	 */
	private String mLoginMode = FacebookUtil.FACEBOOK_LOGIN_MODE_App; //default login in AppMode

	public FacebookLogin(String sequenceID) {
		MSDKLog.d("[ " + sequenceID + "] Facebook Login initialize start");
		FacebookUtil.initialize(sequenceID);
		mLoginMode = IT.getConfig(FacebookUtil.FACEBOOK_LOGIN_MODE, FacebookUtil.FACEBOOK_LOGIN_MODE_App);
	}

	@Override
	public void login(final MSDKLoginParams params) {
		MSDKLog.d("[ " + params.seqID + " ] methodID : " + params.methodID + ", login with permissions : " + params.permissions + ", extra : " + params.extraJson);
		// Clears any current Facebook session first, so this call does not start from an existing
		// login.
		LoginManager.getInstance().logOut();
		String[] permission_array;
		List<String> fbPermission = new ArrayList<String>();

		// Permissions are split on commas and kept untrimmed. For example, "email, public_profile"
		// yields " public_profile" with a leading space, which the Game-mode checks below will not
		// match. Otherwise the list starts empty.
		if (IT.isNonEmpty(params.permissions)){
			permission_array = params.permissions.split(",");
			Collections.addAll(fbPermission, permission_array);
		}

		// && binds before ||, so Game mode applies when subChannel is exactly Game
		// (case-sensitive) or when the configured mode equals Game in any case.
		if (IT.isNonEmpty(params.subChannel) && params.subChannel.equals(FacebookUtil.FACEBOOK_LOGIN_MODE_GAME)
				|| mLoginMode.equalsIgnoreCase(FacebookUtil.FACEBOOK_LOGIN_MODE_GAME)){ //login in Game Mode
			// Gaming permissions need SDK 6.4.0 or newer. On an older SDK, the login continues
			// with the list unchanged.
			if (compareVersion(FacebookSdk.getSdkVersion(), FACEBOOK_GAME_MIN_SDK_VERSION) >=0 ){

				// Swaps public_profile for the two gaming permissions, and the contains checks
				// keep each of them from being added twice.
				if (fbPermission.contains("public_profile")){
					fbPermission.remove("public_profile");
				}

				if (!fbPermission.contains("gaming_profile")){
					fbPermission.add("gaming_profile");
				}

				if (!fbPermission.contains("gaming_user_picture")){
					fbPermission.add("gaming_user_picture");
				}

			}else {
				MSDKLog.d("facebook sdk version is too low to support Gaming, please update your sdk !");
			}
		}

		MSDKLog.d("[ " + params.seqID + " ] facebook permission list : " + Arrays.deepToString(fbPermission.toArray()));
		final CallbackManager callbackManager = CallbackManager.Factory.create();
		// Because the key is fixed, a second login started before the first finishes replaces the
		// earlier handler. The earlier login's CallbackManager then no longer receives results.
		FacebookLifeCycleObserver.mActivityMessageQueue.put(FacebookLifeCycleObserver.FACEBOOK_LOGIN_CALLBACK, new IActivityEventHandler() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				MSDKLog.d("[ " + params.seqID + " ] onActivityResult, requestCode : " + requestCode + ", resultCode : " + resultCode);
				callbackManager.onActivityResult(requestCode, resultCode, data);
				// Removed after the first forwarded result, so later Activity results do not reach
				// this CallbackManager.
				FacebookLifeCycleObserver.mActivityMessageQueue.delete(FacebookLifeCycleObserver.FACEBOOK_LOGIN_CALLBACK);
			}

			@Override
			public void onDestroy() {
				MSDKLog.d("[ " + params.seqID + " ] onDestroy");
				FacebookLifeCycleObserver.mActivityMessageQueue.delete(FacebookLifeCycleObserver.FACEBOOK_LOGIN_CALLBACK);
			}
		});
		// Each outcome reports with this call's seqID and methodID captured from params.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>(){
					@Override
					public void onSuccess(LoginResult loginResult) {
						MSDKLog.d("[ " + params.seqID + " ] onSuccess");
						notifyLoginParams(params.seqID, params.methodID, loginResult.getAccessToken());
					}

					@Override
					public void onCancel() {
						MSDKLog.d("[ " + params.seqID + " ] onCancel");
						IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
								new MSDKLoginRet(
										params.methodID,
										2,
										-1),
								params.seqID);
					}

					@Override
					public void onError(FacebookException e) {
						MSDKLog.e("[ " + params.seqID + " ] onError,  msg : " + e.getMessage());

						IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
								new MSDKLoginRet(params.methodID,
										9999,
										"facebook error occur",
										-1,
										e.getMessage()),
								params.seqID);
					}
				}
		);

		// If launching throws, the error is reported here with 9999 and 11 rather than through
		// onError.
		try {
			LoginManager.getInstance().logInWithReadPermissions(MSDKPlatform.getActivity(),fbPermission);
		}catch (Exception e){
			MSDKLog.e("[ " + params.seqID + " ] logInWithReadPermissions error, message : " + e.getMessage());
			IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_RET,
					new MSDKLoginRet(params.methodID,
							9999,
							"facebook error occur",
							11,
							e.getMessage()),
					params.seqID);
		}
		// The report log is sent whether or not the launch threw. If building the JSON fails,
		// repExtra stays null and the log goes out without it.
		JSONObject jsonObject = new JSONObject();
		String repExtra = null;
		try {
			jsonObject.put("method", "logInWithReadPermissions");
			repExtra = jsonObject.toString();
		} catch (JSONException e) {
			MSDKLog.e("[ " + params.seqID + " ] reportLog json error, message : " + e.getMessage());
		}
		IT.reportLog(FACEBOOK_LOGIN_REPORT_TYPE, params.seqID, repExtra);
	}

	@Override
	public void logout(MSDKBaseParams params) {
		// No Facebook callback is awaited: success code 0 is reported as soon as logOut returns.
		LoginManager.getInstance().logOut();
		MSDKLog.d("[ " + params.seqID + " ] logout success");
		IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGOUT_PLUGIN, new MSDKRet(MSDKMethodNameID.MSDK_METHOD_LOGOUT, 0), params.seqID);
		IT.reportLog(FACEBOOK_LOGIN_REPORT_TYPE, params.seqID, "{\"method\":\"logOut\"}");
	}

	/**
	 * Passes the Facebook access token back as plugin login data.
	 */
	private void notifyLoginParams(String sequenceID, int methodID, AccessToken token) {
		MSDKLoginPluginInfo pluginResult = new MSDKLoginPluginInfo(methodID);
		pluginResult.channel = FacebookUtil.FACEBOOK_CHANNEL;
		pluginResult.channelID = FacebookUtil.FACEBOOK_CHANNEL_ID;
		JSONObject jsonObject = new JSONObject();
		// If the JSON put fails, pluginData is left unset, but the plugin result is still sent.
		try {
			jsonObject.put("access_token", token.getToken());
			pluginResult.pluginData = jsonObject.toString();
		}catch (JSONException e){
			MSDKLog.e("[ " + sequenceID + " ] login json op error: " + e.getMessage());
		}
		MSDKLog.d("[ " + sequenceID + " ] methodID : " + methodID + ", pluginResult : " + pluginResult.toString());
		IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_LOGIN_PLUGIN, pluginResult, sequenceID);
	}

	/**
	 * Compares dotted version strings part by part as numbers.
	 */
	private static int compareVersion(String left, String right) {
		String[] leftParts = left.split("\\.");
		String[] rightParts = right.split("\\.");
		// The shorter version is padded with zeros, so "6.4" against "6.4.0" returns 0. "12.1.0"
		// against "6.4.0" compares 12 with 6 at the first part and returns 1, which is numeric
		// order, not string order.
		for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
			int leftValue = i < leftParts.length ? leadingNumber(leftParts[i]) : 0;
			int rightValue = i < rightParts.length ? leadingNumber(rightParts[i]) : 0;
			if (leftValue != rightValue) {
				return leftValue < rightValue ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Reads only the digits at the start of a part: "4beta" gives 4, and a part with no leading
	 * digit, such as "rc1" or "", gives 0.
	 */
	private static int leadingNumber(String part) {
		int value = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			value = value * 10 + (part.charAt(i) - '0');
		}
		return value;
	}
}
