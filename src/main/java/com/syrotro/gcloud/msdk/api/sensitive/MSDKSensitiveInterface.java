package com.syrotro.gcloud.msdk.api.sensitive;

/**
 * Told of the sensitive-info switches when MSDKSensitive's setters change them.
 */
public interface MSDKSensitiveInterface {
    void setCouldCollectSensitiveInfo(boolean isAllowed);

    void setSensitiveInfo(String jsonInfo);
}
