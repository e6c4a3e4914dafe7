package com.syrotro.gcloud.msdk.api.notice;

/**
 * The game's notice observer, handed to the native core, which calls it back.
 */
public interface MSDKNoticeObserver {
}
