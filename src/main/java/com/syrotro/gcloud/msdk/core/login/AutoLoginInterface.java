package com.syrotro.gcloud.msdk.core.login;

import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;

/**
 * A login channel plugin that can sign in again without the user.
 */
public interface AutoLoginInterface {
    void autoLogin(MSDKLoginParams params);
}
