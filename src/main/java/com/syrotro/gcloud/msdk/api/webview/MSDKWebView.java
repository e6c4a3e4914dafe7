package com.syrotro.gcloud.msdk.api.webview;

/**
 * Every method is native; the Java side only declares signatures.
 */
public class MSDKWebView {
	public native static void setWebViewObserver(MSDKWebViewObserver observer);

	/**
	 * @param screenType 屏幕方向
	 * @param isHided 是否隐藏顶部Title栏
	 * @param isClearCache 是否每次都清除缓存
	 */
	public native static void openUrl(String url, int screenType, boolean isHided, boolean isClearCache, String extraJson, boolean isEncode);

	public native static String getEncodeUrl(String url);

	public native static void callJS(String api);

	public native static void close();

	/**
	 * @param screenType 屏幕方向
	 * @param AMSCenterScheme 要启动的 scheme
	 */
	public native static void openAmsCenter(String platID, String openID, String openKey, String accessToken, String payToken, String channel, int screenType, String AMSCenterScheme);

	/**
	 * @param screenType 屏幕方向
	 * @param isHided 是否隐藏顶部Title栏
	 */
	public native static void openGameDataAuthCenter(String url, int screenType, boolean isHided, String extraJson);

	/**
	 * screenType, isHided and extraJson take the same meaning as in openGameDataAuthCenter.
	 */
	public native static void openDeleteAccountUrl(String url, int screenType, boolean isHided, String extraJson);
}
