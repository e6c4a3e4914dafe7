/*
 * Result callback for a popup-config check, reporting success or the list of invalid configs.
 */
package com.syrotro.gcloud.msdk.popup.config;

import java.util.ArrayList;

public interface ICheckPopupConfigCallback {
    void onSucc();
    void onFail(ArrayList<MSDKPopupConfig> invalidConfigs); //回调非法配置项，提醒调试方修改
}
