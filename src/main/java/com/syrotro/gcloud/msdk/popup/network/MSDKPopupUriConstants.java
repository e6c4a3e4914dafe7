/*
 * Holds the popup server host, set at runtime, and the path pieces joined for info requests.
 */
package com.syrotro.gcloud.msdk.popup.network;

public class MSDKPopupUriConstants {
    public static String HOST = "";

    /**
     * 弹窗模块
     */
    public final static String MODULE           = "/popup";

    /**
     * 获取游戏配置
     */
    public final static String GET_INFO         = "/get_info";
}
