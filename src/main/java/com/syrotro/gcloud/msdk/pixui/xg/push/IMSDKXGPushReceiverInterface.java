package com.syrotro.gcloud.msdk.pixui.xg.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送监控回调接口
 */
public interface IMSDKXGPushReceiverInterface {

    /**
     * 信鸽推送，注册结果回调接口
     * @param context
     * @param errorCode
     * @param result
     */
    void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    /**
     * 信鸽推送，反注册结果回调接口
     * @param context
     * @param errorCode
     */
    void onUnregisterResult(Context context, int errorCode);

    /**
     * 信鸽推送，设置标签结果回调接口
     * @param context
     * @param errorCode
     * @param tagName
     */
    void onSetTagResult(Context context, int errorCode, String tagName);

    /**
     * 信鸽推送，查询标签结果回调接口
     * @param context
     * @param errorCode
     * @param tagName
     * @param operateName
     */
    void onQueryTagsResult(Context context, int errorCode, String tagName, String operateName);

    /**
     * 信鸽推送，删除标签结果回调接口
     * @param context
     * @param errorCode
     * @param tagName
     */
    void onDeleteTagResult(Context context, int errorCode, String tagName);

    /**
     * 信鸽推送，设置账号回调结果回调接口
     * @param context
     * @param errorCode
     * @param accountName
     */
    void onSetAccountResult(Context context, int errorCode, String accountName);

    /**
     * 信鸽推送，删除账号结果回调接口
     * @param context
     * @param errorCode
     * @param accountName
     */
    void onDeleteAccountResult(Context context, int errorCode, String accountName);

    /**
     * 信鸽推送，设置账号自定义属性结果回调接口
     * @param context
     * @param errorCode
     * @param attributeName
     */
    void onSetAttributeResult(Context context, int errorCode, String attributeName);

    /**
     * 信鸽推送，删除账号自定义属性结果回调接口
     * @param context
     * @param errorCode
     * @param attributeName
     */
    void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    /**
     * 信鸽推送，收到透传消息回调接口
     * @param context
     * @param msg
     */
    void onTextMessage(Context context, XGPushTextMessage msg);

    /**
     * 信鸽推送，通知点击回调接口
     * @param context
     * @param result
     */
    void onNotificationClickedResult(Context context, XGPushClickedResult result);

    /**
     * 信鸽推送，通知展示回调接口
     * @param context
     * @param result
     */
    void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
