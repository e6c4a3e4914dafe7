/*
 * Starts the Facebook SDK once for the login and report plugins, reading the app ID from config.
 * Init needs MSDKPlatform's Activity for its application context. Without the Activity, only an
 * error is logged and the SDK stays uninitialized. A call after the SDK is initialized only logs.
 */
package com.syrotro.gcloud.msdk.common;

import com.facebook.FacebookSdk;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.facebook.BuildConfig;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

public class FacebookUtil {

	public static final String FACEBOOK_CHANNEL = "Facebook";
	public static final int FACEBOOK_CHANNEL_ID = 4;
	public static final String FACEBOOK_LOGIN_MODE = "FACEBOOK_LOGIN_MODE";
	public static final String FACEBOOK_LOGIN_MODE_GAME = "Game";
	public static final String FACEBOOK_LOGIN_MODE_App = "App";
	static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID";

	public static void initialize(String sequenceID){
		if (MSDKPlatform.getActivity() != null) {
			if (!FacebookSdk.isInitialized()){
				// If the key is not configured, the empty default is what gets passed to the SDK
				// as the app ID.
				String fbAppID = IT.getConfig(FACEBOOK_APP_ID, "");
				MSDKLog.d("[ " + sequenceID + " ] facebook app id : " + fbAppID);
				FacebookSdk.setApplicationId(fbAppID);
				FacebookSdk.sdkInitialize(MSDKPlatform.getActivity().getApplicationContext());
				IT.reportPlugin(BuildConfig.VERSION_NAME, FACEBOOK_CHANNEL, FacebookSdk.getSdkVersion(), sequenceID, null);
			}else {
				MSDKLog.d("[ " + sequenceID + " ] Facebook has init, not need to init again");
			}
		}else {
			MSDKLog.e("[ " + sequenceID + "] must execute MSDKPlatform.initialize() first !!!");
		}
	}
}
