package com.syrotro.gcloud.msdk.api.login;

/**
 * The game's login observer, handed to the native core, which calls it back.
 */
public interface MSDKLoginObserver {
}
