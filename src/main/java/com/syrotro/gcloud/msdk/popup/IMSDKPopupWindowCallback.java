/*
 * Defines the completion callback for popup flows and the Action codes it reports, with lookups
 * from an int id or a string name back to an Action.
 */
package com.syrotro.gcloud.msdk.popup;

import android.text.TextUtils;

/**
 * MSDK弹窗回调
 */
public interface IMSDKPopupWindowCallback {
    void onComplete(Action action, String invalidMsg);

    enum Action {
        ERROR(-1, "error"),         // 错误
        SKIP(0, "skip"),            // 跳过
        COMMIT(1, "commit"),        // 确定
        CANCEL(2, "cancel");        // 取消

        public int id;
        public String name;

        Action(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants in declaration order, so an unknown id such as 5 falls through to
         * ERROR.
         */
        public static Action valueOfInt(int id) {
            for (Action action : Action.values()) {
                if (action.id == id) {
                    return action;
                }
            }
            return ERROR;
        }

        /**
         * TextUtils.equals treats null safely, so a null or unmatched name yields ERROR.
         */
        public static Action valueOfString(String name) {
            for (Action action : Action.values()) {
                if (TextUtils.equals(name, action.name)) {
                    return action;
                }
            }
            return ERROR;
        }
    }
}
