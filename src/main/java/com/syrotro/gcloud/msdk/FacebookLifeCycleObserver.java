/*
 * Fans Activity lifecycle events out to Facebook handlers kept in one static, process-wide map
 * keyed by callback ID. Other code puts a handler in before it starts a Facebook flow. Only
 * onActivityResult and onDestroy are forwarded to each stored handler; every other lifecycle hook
 * does nothing.
 */
package com.syrotro.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.syrotro.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

public class FacebookLifeCycleObserver implements ILifeCycle {

	/**
	 * Keyed by the callback constants below. Putting a handler under a key that is already present
	 * replaces the old one, so at most one handler per key is live.
	 */
	public static SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();

	public static final int FACEBOOK_LOGIN_CALLBACK = 1;
	public static final int FACEBOOK_FRIEND_CALLBACK = 2;

	@Override
	public void onCreate(Bundle bundle) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MSDKLog.d("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode + " , mActivityMessageQueue.size() : " + mActivityMessageQueue.size());
		// Every stored handler sees every result whatever its requestCode, and each handler
		// decides whether the result belongs to it.
		for (int i = 0; i < mActivityMessageQueue.size(); i++) {
			IActivityEventHandler handler = mActivityMessageQueue.valueAt(i);
			if (handler == null) continue;
			handler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		MSDKLog.d("onDestroy, mActivityMessageQueue.size() : " + mActivityMessageQueue.size());
		for (int i = 0; i < mActivityMessageQueue.size(); i++) {
			IActivityEventHandler handler = mActivityMessageQueue.valueAt(i);
			if (handler == null) continue;
			handler.onDestroy();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	}
}
