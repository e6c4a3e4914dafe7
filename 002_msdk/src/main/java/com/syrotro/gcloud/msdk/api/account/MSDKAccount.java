package com.syrotro.gcloud.msdk.api.account;

/**
 * Base of MSDKPlatform.Account; its calls are the native core's.
 */
public class MSDKAccount {
}
