package com.syrotro.gcloud.msdk.api.report;

import java.util.HashMap;

/**
 * 数据上报接口
 */
public class MSDKReport {

    /**
     * 上报init
     *
     * @param appID 应用ID
     */
    public static native void init(String appID);

    /**
     * 事件上报
     *
     * @param eventID   事件ID
     * @param params    上报数据内容
     * @param msdkTitle label id
     * @param realTime  是否立即上报
     * @param error     错误信息
     */
    public static native void reportEvent(String eventID, HashMap<String, String> params, String msdkTitle, boolean realTime, String error);


    /**
     * 设置pushToken
     *
     * @param pushToken token
     */
    public static native void setPushToken(String pushToken);

    /**
     * The only call here that returns a value; the string comes straight from native code.
     */
    public static native String getInstanceID(String appID);

}
