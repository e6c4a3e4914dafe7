/*
 * A Dialog whose constructors and state save and restore only pass through to Dialog; its one
 * addition, isVisible, reads visibility from the window's decor view.
 */
package com.syrotro.gcloud.msdk.api.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class MSDKBindUIDialog extends Dialog {

    public MSDKBindUIDialog(Context context) {
        super(context);
    }

    public MSDKBindUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MSDKBindUIDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 判断当前 Dialog 是否可见
     */
    public boolean isVisible() {
        // Without a window there is no decor view to check, so the dialog counts as not visible;
        // only VISIBLE gives true, while INVISIBLE and GONE both give false.
        if( getWindow() != null ) {
            return (getWindow().getDecorView().getVisibility() == View.VISIBLE);
        }

        return false;
    }
}
