/*
 * Contract for popup content that MSDKDialogFragment hosts: it supplies the view and receives the
 * fragment's lifecycle callbacks.
 */
package com.syrotro.gcloud.msdk.popup.base;

import android.view.View;

public interface IMSDKDialogLayout {

    //loadLayout中调用
    View getLayout();

    void onResume(); //MSDKDialogFragment的onResume中回调
    void onPause(); //MSDKDialogFragment的onPause中回调
    void onDestroy(); //MSDKDialogFragment的dismiss方法中回调


    //MSDKDialogFragment的loadLayout和onCreateView中回调
    void removeFromParent();
}
