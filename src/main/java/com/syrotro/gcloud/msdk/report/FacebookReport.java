/*
 * Sends named app events to Facebook through AppEventsLogger for the MSDK report layer. init()
 * runs the shared SDK initialization with an empty sequence ID. reportEvent checks the event name
 * and the platform Activity before logging. Push tokens are only logged.
 */
package com.syrotro.gcloud.msdk.report;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.common.FacebookUtil;
import com.syrotro.gcloud.msdk.core.Report.ReportInterface;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FacebookReport implements ReportInterface{
	public FacebookReport() {
	}

	@Override
	public void init() {
		MSDKLog.d("Facebook Report init");
		FacebookUtil.initialize("");
	}

	@Override
	public void setPushToken(String seqID, String token) {
		MSDKLog.d("[ " + seqID + " ] Facebook push token, not need");
	}

	@Override
	public void reportEvent(String sequenceID, String eventName, HashMap<String, String> paramsMap, boolean isRealTime, String extraJsonString) {

		MSDKLog.d( "[ " + sequenceID + " ] reportEvent eventName : " + eventName
				+ ", isRealTime : "
				+ isRealTime +
				", params : "
				+ (paramsMap != null ? paramsMap.toString() : "NULL") + " extraJson : "
				+ extraJsonString);

		if (IT.isEmpty(eventName)){
			MSDKLog.e("[ " + sequenceID + "] must specify the eventName");
			return;
		}

		// A new logger is built from the Activity on each call. Without the Activity, the event is
		// dropped after an error is logged.
		if (MSDKPlatform.getActivity() == null){
			MSDKLog.e("[ " + sequenceID + "] must execute MSDKPlatform.initialize() first !!!");
			return;
		}

		AppEventsLogger logger = AppEventsLogger.newLogger(MSDKPlatform.getActivity());

		// A null or empty map logs just the event name. Otherwise every entry is copied into a
		// Bundle as a string, so {level=5} becomes param level with value "5".
		if (paramsMap == null || paramsMap.size() == 0){
			MSDKLog.d("[" + sequenceID + "] Facebook report with eventName :  " + eventName + " and has no parameter");
			logger.logEvent(eventName);
		}else {
			MSDKLog.d("[" + sequenceID + "] Facebook report with eventName : " + eventName + " and has parameters");
			Set<Map.Entry<String, String>> paramSet = paramsMap.entrySet();
			Iterator<Map.Entry<String, String>> iter = paramSet.iterator();
			Bundle params = new Bundle();
			while (iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();

				params.putString(entry.getKey(), entry.getValue());
			}
			logger.logEvent(eventName, params);
		}
	}
}
