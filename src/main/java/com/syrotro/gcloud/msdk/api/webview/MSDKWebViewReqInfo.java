/*
 * Describes a web view request that JsonSerializable maps to and from JSON using the @JsonProp
 * names. Only isFullScreen and isUseURLEncode have no @JsonProp annotation.
 */
package com.syrotro.gcloud.msdk.api.webview;

import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKWebViewReqInfo extends JsonSerializable {

	/**
	 * These three values are the only screenType values defined here. A new instance created with
	 * the no-argument constructor starts with screenType 0, which is none of them.
	 */
	public static final int WEBVIEW_SCREEN_DEFAULT = 1;
	public static final int WEBVIEW_SCREEN_PORTRAIT = 2;
	public static final int WEBVIEW_SCREEN_LANDSCAPE = 3;

	@JsonProp("url")
	public String url;

	@JsonProp("screenType")
	public int screenType;

	@JsonProp("isBrowser")
	public boolean isBrowser;

	@JsonProp("isX5Close")
	public boolean isX5Close;

	public boolean isFullScreen;

	public boolean isUseURLEncode;

	@JsonProp("extraJson")
	public String extraJson;

	public MSDKWebViewReqInfo(){
	}

	public MSDKWebViewReqInfo(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}

	public MSDKWebViewReqInfo(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public String toString() {
		return "MSDKWebViewReqInfo{" +
		  "url=" + url +
		  ", screenType='" + screenType + '\'' +
		  ", isBrowser='" + isBrowser + '\'' +
			", isX5Close='" + isX5Close + '\'' +
			", isFullScreen='" + isFullScreen + '\'' +
		  ", isUseURLEncode='" + isUseURLEncode + '\'' +
		  ", extraJson='" + extraJson + '\'' +
		  ", isFullscreen='" + isFullScreen + '\'' +
		  '}';
	}
}
