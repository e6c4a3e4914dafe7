/*
 * Adapts the popup callback into separate confirm and cancel calls. The inherited ACTION_CANCEL
 * maps to onCancel, every other action maps to onConfirm, and reason is ignored.
 */
package com.syrotro.gcloud.msdk.core.policy;

import com.syrotro.gcloud.msdk.core.popup.MSDKPopupCallbackProxy;

public abstract class MSDKPolicyPopupCallbackProxy extends MSDKPopupCallbackProxy {

  public abstract void onConfirm();

  public abstract void onCancel();

  @Override
  public void onComplete(int action, String reason) {
    if(ACTION_CANCEL == action ) {
      onCancel();
    } else {
      onConfirm();
    }
  }
}
