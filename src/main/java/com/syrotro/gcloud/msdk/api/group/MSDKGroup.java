package com.syrotro.gcloud.msdk.api.group;

/**
 * Base of MSDKPlatform.Group; its calls are the native core's.
 */
public class MSDKGroup {
}
