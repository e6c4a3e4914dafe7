package com.syrotro.gcloud.msdk.api.push;

/**
 * The game's push observer, handed to the native core, which calls it back.
 */
public interface MSDKPushObserver {
}
