package com.syrotro.gcloud.msdk.api.game;

/**
 * Base of MSDKPlatform.Game; its calls are the native core's.
 */
public class MSDKGame {
}
