package com.syrotro.gcloud.msdk.host;

import com.syrotro.gcloud.msdk.pixui.core.lifecycle.LifeCycleNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native host: the pixui lifecycle natives, recorded as "LifeCycleNative.<method>". */
@Implements(LifeCycleNative.class)
public class ShadowLifeCycleNative {
    @Implementation
    protected void onStart() {
        NativeHost.record("LifeCycleNative.onStart");
    }

    @Implementation
    protected void onResume() {
        NativeHost.record("LifeCycleNative.onResume");
    }

    @Implementation
    protected void onPause() {
        NativeHost.record("LifeCycleNative.onPause");
    }

    @Implementation
    protected void onStop() {
        NativeHost.record("LifeCycleNative.onStop");
    }

    @Implementation
    protected void onCreate(byte[] bundle) {
        NativeHost.record("LifeCycleNative.onCreate", (Object) bundle);
    }
}
