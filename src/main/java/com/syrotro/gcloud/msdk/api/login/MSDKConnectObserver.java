package com.syrotro.gcloud.msdk.api.login;

/**
 * The game's connect observer, handed to the native core, which calls it back.
 */
public interface MSDKConnectObserver {
}
