// Stand-in for XG push (the maker's push service): its broadcasts reach the app's receiver with
// ACTION_CALLBACK, each naming in EXTRA_CALLBACK the callback it is turned into.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_CALLBACK = "com.tencent.android.tpush.action.CALLBACK";
    public static final String EXTRA_CALLBACK = "callback";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    /** The tag, account or attribute an operation was about. */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_OPERATION = "operation";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String callback = intent.getStringExtra(EXTRA_CALLBACK);
        if (!ACTION_CALLBACK.equals(intent.getAction()) || callback == null) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String name = intent.getStringExtra(EXTRA_NAME);
        switch (callback) {
            case "onRegisterResult":
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
                break;
            case "onUnregisterResult":
                onUnregisterResult(context, errorCode);
                break;
            case "onSetTagResult":
                onSetTagResult(context, errorCode, name);
                break;
            case "onDeleteTagResult":
                onDeleteTagResult(context, errorCode, name);
                break;
            case "onQueryTagsResult":
                onQueryTagsResult(context, errorCode, name, intent.getStringExtra(EXTRA_OPERATION));
                break;
            case "onSetAccountResult":
                onSetAccountResult(context, errorCode, name);
                break;
            case "onDeleteAccountResult":
                onDeleteAccountResult(context, errorCode, name);
                break;
            case "onSetAttributeResult":
                onSetAttributeResult(context, errorCode, name);
                break;
            case "onDeleteAttributeResult":
                onDeleteAttributeResult(context, errorCode, name);
                break;
            case "onTextMessage":
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            case "onNotificationClickedResult":
                onNotificationClickedResult(context, new XGPushClickedResult(intent));
                break;
            case "onNotificationShowedResult":
                onNotificationShowedResult(context, new XGPushShowedResult(intent));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String tagName, String operateName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
