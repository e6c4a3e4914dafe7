package com.syrotro.gcloud.msdk.api.config;

/**
 * Base of MSDKPlatform.Config; its calls are the native core's.
 */
public class MSDKConfig {
}
