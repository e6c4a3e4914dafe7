/*
 * Contract of a login plugin: login takes MSDKLoginParams, logout the MSDKBaseParams it extends.
 */
package com.syrotro.gcloud.msdk.core.login;

import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;

/**
 * A login channel plugin.
 */
public interface LoginInterface {
    void login(MSDKLoginParams params);

    void logout(MSDKBaseParams params);
}
