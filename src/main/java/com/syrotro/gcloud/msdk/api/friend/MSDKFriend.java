package com.syrotro.gcloud.msdk.api.friend;

/**
 * Base of MSDKPlatform.Friend; its calls are the native core's.
 */
public class MSDKFriend {
}
