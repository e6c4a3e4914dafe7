/*
 * Receives push-service callbacks and forwards each one to a single process-wide listener, or
 * queues it in MSDKXGPushMsgCache when no listener is set. Every override has the same shape: read
 * the static listener and call its same-named method with the same arguments, or else wrap the
 * arguments in an XGPushMsg tagged with the matching XGReceiverMethod. Registering a listener
 * through setIMSDKXGPushReceiverInterface replays the queue, so events that arrive before the
 * listener exists are delivered later, in arrival order.
 */
package com.syrotro.gcloud.msdk.pixui.xg.push;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送监控回调接口封装，对应信鸽的 xgpush.XGPushBaseReceiver
 */
public class MSDKXGPushReceiver extends XGPushBaseReceiver {
    /**
     * The field is static so that every receiver instance shares one listener; null means
     * callbacks are queued.
     */
    private static IMSDKXGPushReceiverInterface msdkXGPushReceiverInterface;

    public static void setIMSDKXGPushReceiverInterface(IMSDKXGPushReceiverInterface iMSDKXGPushReceiverInterface) {
        // The listener is stored before the replay, so callbacks that arrive afterwards go
        // straight to it; passing null stops forwarding, leaves the queue untouched, and later
        // callbacks queue again.
        msdkXGPushReceiverInterface = iMSDKXGPushReceiverInterface;
        if (iMSDKXGPushReceiverInterface != null) {
            // The replay empties the queue unless one of the cached invocations throws.
            MSDKXGPushMsgCache.execute(iMSDKXGPushReceiverInterface);
        }
    }

    /**
     * 信鸽推送，注册结果回调接口
     *
     * @param context
     * @param errorCode
     * @param result
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        // With a listener set, delivery happens at once on the calling thread and nothing is
        // cached.
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onRegisterResult(context, errorCode, result);
        } else {
            // Argument order must match onRegisterResult's parameters, because replay checks types
            // position by position; errorCode is boxed to Integer.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onRegisterResult, context, errorCode, result));
        }
    }

    /**
     * 信鸽推送，反注册结果回调接口
     *
     * @param context
     * @param errorCode
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onUnregisterResult(context, errorCode);
        } else {
            // Two arguments, which matches the argsCount of 2 for onUnregisterResult.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onUnregisterResult, context, errorCode));
        }
    }

    /**
     * 信鸽推送，设置标签结果回调接口
     *
     * @param context
     * @param errorCode
     * @param tagName
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onSetTagResult(context, errorCode, tagName);
        } else {
            // A null tagName is still cached and still replays, because execute accepts null for
            // any parameter.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onSetTagResult, context, errorCode, tagName));
        }
    }

    /**
     * 信鸽推送，查询标签结果回调接口
     *
     * @param context
     * @param errorCode
     * @param tagName
     * @param operateName
     */
    @Override
    public void onQueryTagsResult(Context context, int errorCode, String tagName, String operateName) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onQueryTagsResult(context, errorCode, tagName, operateName);
        } else {
            // Four arguments; onQueryTagsResult is the only callback that takes that many.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onQueryTagsResult, context, errorCode, tagName, operateName));
        }
    }

    /**
     * 信鸽推送，删除标签结果回调接口
     *
     * @param context
     * @param errorCode
     * @param tagName
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onDeleteTagResult(context, errorCode, tagName);
        } else {
            // This has the same three-argument shape as onSetTagResult; only the enum tag makes
            // replay call the delete handler.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onDeleteTagResult, context, errorCode, tagName));
        }
    }

    /**
     * 信鸽推送，设置账号回调结果回调接口
     *
     * @param context
     * @param errorCode
     * @param accountName
     */
    @Override
    public void onSetAccountResult(Context context, int errorCode, String accountName) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onSetAccountResult(context, errorCode, accountName);
        } else {
            // accountName is cached as given and passed back unchanged as the third argument on
            // replay.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onSetAccountResult, context, errorCode, accountName));
        }
    }

    /**
     * 信鸽推送，删除账号结果回调接口
     *
     * @param context
     * @param errorCode
     * @param accountName
     */
    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String accountName) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onDeleteAccountResult(context, errorCode, accountName);
        } else {
            // The tag must be onDeleteAccountResult: onSetAccountResult also takes (Context, int,
            // String), so a wrong tag would replay into the wrong handler without any type error.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onDeleteAccountResult, context, errorCode, accountName));
        }
    }

    /**
     * 信鸽推送，设置账号自定义属性结果回调接口
     *
     * @param context
     * @param errorCode
     * @param attributeName
     */
    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attributeName) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onSetAttributeResult(context, errorCode, attributeName);
        } else {
            // Attribute callbacks are cached the same way as account ones, and the enum tag alone
            // decides which handler replay calls.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onSetAttributeResult, context, errorCode, attributeName));
        }
    }

    /**
     * 信鸽推送，删除账号自定义属性结果回调接口
     *
     * @param context
     * @param errorCode
     * @param attributeName
     */
    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onDeleteAttributeResult(context, errorCode, attributeName);
        } else {
            // Replay finds onDeleteAttributeResult by this tag's name, so renaming the interface
            // method also requires renaming the enum constant.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onDeleteAttributeResult, context, errorCode, attributeName));
        }
    }

    /**
     * 信鸽推送，收到透传消息回调接口
     *
     * @param context
     * @param msg
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage msg) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onTextMessage(context, msg);
        } else {
            // The message object itself is cached, so replay hands the listener the same
            // XGPushTextMessage instance.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onTextMessage, context, msg));
        }
    }

    /**
     * 信鸽推送，通知点击回调接口
     *
     * @param context
     * @param result
     */
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult result) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onNotificationClickedResult(context, result);
        } else {
            // A click that happens before a listener is set waits here and reaches the listener
            // only once setIMSDKXGPushReceiverInterface is called.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onNotificationClickedResult, context, result));
        }
    }

    /**
     * 信鸽推送，通知展示回调接口
     *
     * @param context
     * @param result
     */
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult result) {
        if (msdkXGPushReceiverInterface != null) {
            msdkXGPushReceiverInterface.onNotificationShowedResult(context, result);
        } else {
            // The result is cached as an XGPushShowedResult, and replay checks that type against
            // the interface parameter before invoking.
            MSDKXGPushMsgCache.push(new MSDKXGPushMsgCache.XGPushMsg(MSDKXGPushMsgCache.XGReceiverMethod.onNotificationShowedResult, context, result));
        }
    }
}
