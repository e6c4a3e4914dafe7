/*
 * Turns upload progress counts from a Graph request into a rounded percentage and shows it on an
 * optional ProgressBar.
 */
package com.syrotro.gcloud.msdk.friend;

import android.widget.ProgressBar;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

/**
 * Only progress is forwarded. Completion is ignored.
 */
class MediaUploadCallback implements GraphRequest.Callback, GraphRequest.OnProgressCallback{

	/**
	 * Stays null when the no-argument constructor is used, and then onProgress returns without
	 * updating anything.
	 */
	private ProgressBar progressBar = null;


	public MediaUploadCallback(){

	}

	public MediaUploadCallback(ProgressBar progressBar){
		this.progressBar = progressBar;
	}

	@Override
	public void onCompleted(GraphResponse response) {
		//完成上传
	}
	@Override
	public void onProgress(long currentValue,long maxValue){
		//回调进度
		if(progressBar == null) return;

		// Rounded percentage: 512 of 2048 gives 25.
		int progress=(int) Math.round(currentValue*1.0 /maxValue*1.0*100);
		progressBar.setProgress(progress);
	}
}
