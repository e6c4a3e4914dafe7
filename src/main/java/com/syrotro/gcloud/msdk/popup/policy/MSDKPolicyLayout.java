/*
 * Builds a policy dialog's content view from a layout resource looked up by name: an HTML view
 * above a confirm button and a cancel button. Clicks on the two buttons go to the OnPolicyCallback
 * set most recently, and are dropped while none is set. Both buttons start hidden. setButtonStyle
 * shows and labels them from a style string, and setHTML passes markup to the embedded view.
 */
package com.syrotro.gcloud.msdk.popup.policy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.richtext.MSDKHtmlView;
import com.syrotro.gcloud.msdk.popup.style.ButtonStyle;
import com.syrotro.gcloud.msdk.popup.style.ButtonStyleUtils;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;

import java.util.ArrayList;

public class MSDKPolicyLayout implements IMSDKDialogLayout {

    /**
     * Inflated with no parent, so it is attached only by the host that fetches it through
     * getLayout.
     */
    private View contentView;

    private Button confirmBt;

    private Button cancelBt;

    private MSDKHtmlView htmlView;

    private OnPolicyCallback policyCallback;

    /**
     * The layout must contain views with all three ids used below, because listeners are set on
     * both buttons without null checks.
     */
    public MSDKPolicyLayout(Activity activity) {
        contentView = activity.getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "msdkpopup_dialog_policy_layout"), null);
        htmlView = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_policy_dialog_html_view"));

        this.confirmBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_policy_dialog_confirm"));
        this.cancelBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_policy_dialog_cancel"));
        this.confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so one set after construction still receives
                // the click.
                if (MSDKPolicyLayout.this.policyCallback != null) {
                    MSDKPolicyLayout.this.policyCallback.onConfirm();
                }
            }
        });
        this.cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDKPolicyLayout.this.policyCallback != null) {
                    MSDKPolicyLayout.this.policyCallback.onCancel();
                }
            }
        });
        // The buttons stay hidden until setButtonStyle shows them.
        resetButtonsVisibility();
    }

    @Override
    public View getLayout() {
        return contentView;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void removeFromParent() {
        if (contentView != null) {
            ViewParent parent = contentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
        }
    }

    public void setPolicyCallback(OnPolicyCallback policyCallback) {
        this.policyCallback = policyCallback;
    }

    private void resetButtonsVisibility() {
        confirmBt.setVisibility(View.GONE);
        cancelBt.setVisibility(View.GONE);
    }

    public void setButtonStyle(String nativeStyle){
        // Hiding both buttons first means a style that leaves a button out hides it, even if an
        // earlier call showed it.
        resetButtonsVisibility();
        ArrayList<ButtonStyle> buttonStyles = ButtonStyleUtils.getButtons(nativeStyle);
        for (ButtonStyle buttonStyle : buttonStyles) {
            // Entries of any other type are ignored, and if two entries share a type, the later
            // entry's text wins.
            switch (buttonStyle.buttonType) {
                case POSITIVE:
                    confirmBt.setText(buttonStyle.text);
                    confirmBt.setVisibility(View.VISIBLE);
                    break;
                case NEGATIVE:
                    cancelBt.setText(buttonStyle.text);
                    cancelBt.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public void setHTML(String html) {
        htmlView.setHTML(html);
    }
}
