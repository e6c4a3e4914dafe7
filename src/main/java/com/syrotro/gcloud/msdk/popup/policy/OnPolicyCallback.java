/*
 * Receives the policy dialog's confirm and cancel button clicks.
 */
package com.syrotro.gcloud.msdk.popup.policy;

public interface OnPolicyCallback {
    void onConfirm();
    void onCancel();
}
