/*
 * Integer result codes: -1 unknown, 0 success, 2 cancel, 3 system, and 20 for a guest account that
 * needs real-name authentication.
 */
package com.syrotro.gcloud.msdk.pixui.core.common;

public class MSDKPIXError {

    /**
     * 未知
     */
    public static final int UNKNOWN = -1;

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 取消
     */
    public static final int CANCEL = 2;

    /**
     * 系统
     */
    public static final int SYSTEM = 3;

    /**
     * Guest临时账号引导升级实名认证页面回调
     */
    public static final int NEED_NAME_AUTH = 20;

}
