/*
 * Initializes the Twitter SDK with the key and secret read from the MSDK configuration, then
 * reports the plugin. init returns false without calling the SDK when either value is empty;
 * otherwise it returns the wrapper's initialize result. The channel name and ID are read by the
 * login code when it builds a successful result.
 */
package com.syrotro.gcloud.msdk.twitter;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;
import com.syrotro.twitterwrapper.TwitterWrapper;

public class MSDKTwitterTools {

	// 渠道名
	public static final String TWITTER_CHANNEL = "Twitter";

	// 渠道ID
	public static final int TWITTER_CHANNEL_ID = 9;

	// 常量定义
	private static final String MSDK_TWITTER_DEBUG = "Twitter";

	// 从MSDKConfig中读取的关键字
	public static final String MSDK_TWITTER_KEY = "TWITTER_KEY_ANDROID";

	public static final String MSDK_TWITTER_SECRET = "TWITTER_SECRET_ANDROID";

	public static boolean init(String sequenceID) {
		MSDKLog.d("[ " +sequenceID+ "] "+" Twitter initialize start ");
		
		// 首先检查当前配置的 twitter keys 信息，如果有错误直接返回失败
		String strTwitterKeys = IT.getConfig(MSDK_TWITTER_KEY, "");
		String strTwitterSecrets = IT.getConfig(MSDK_TWITTER_SECRET, "");
		
		// 校验 Keys 的合法性
		if (IT.isEmpty(strTwitterKeys) || IT.isEmpty(strTwitterSecrets)) {
			MSDKLog.e("[ " +sequenceID+ "] "+"Twitter SDK init failed\uff0cTWITTER_KEY or TWITTER_SECRET in MSDKConfig.ini is null");
			// An empty key or secret stops here, before the SDK call and the plugin report.
			return false;
		}

		// twitter SDK 初始化过程（执行初始化），secret 不写入日志
		MSDKLog.d("[ " +sequenceID+ "] "+"Twitter SDK init with keys : " + strTwitterKeys);

		// 执行Twitter SDK初始化
		boolean isInitSucc = TwitterWrapper.initialize(MSDKPlatform.getActivity(), strTwitterKeys, strTwitterSecrets, IT.getDebugConfig(MSDK_TWITTER_DEBUG, false));

		// Sent whether the SDK initialization succeeded or not.
		IT.reportPlugin(BuildConfig.VERSION_NAME, TWITTER_CHANNEL, "1.3.1", sequenceID, null);
		
		return isInitSucc;
	}
}
