/*
 * Declares the Activity lifecycle callbacks, from creation to permission results, that the
 * lifecycle manager, the instrumentation hook and the Application callback forward to a single
 * listener.
 */
package com.syrotro.gcloud.msdk.pixui.core.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public interface ILifeCycle {

    public void onCreate(Bundle saveInstanceState);

    public void onStart();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onResume();

    public void onPause();

    public void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
