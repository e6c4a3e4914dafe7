/*
 * Builds a rich-text dialog's content view from a layout resource looked up by name: an HTML view,
 * confirm and cancel buttons, and a close image. Each of the three controls forwards its click to
 * the OnRichTextCallback set most recently, and clicks are dropped while none is set. All three
 * controls start hidden. setStyle chooses which ones appear from the window type and a style
 * string, and setHTML hands markup to the embedded view. The lifecycle hooks do nothing, so
 * removeFromParent is the only cleanup.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;

import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.style.ButtonStyle;
import com.syrotro.gcloud.msdk.popup.style.ButtonStyleUtils;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;

import java.util.ArrayList;

public class MSDKRichTextLayout implements IMSDKDialogLayout {

    private View contentView;

    /**
     * The close control, an image that is shown only for skippable windows.
     */
    private ImageView closeTv;

    private Button confirmBt;

    private Button cancelBt;

    private MSDKHtmlView htmlView;

    private OnRichTextCallback richTextCallback;

    /**
     * The layout must contain views with all four ids used here, because listeners are set on the
     * three controls without null checks.
     */
    public MSDKRichTextLayout(Activity activity) {
        contentView = activity.getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "msdkpopup_dialog_richtext_layout"), null);
        htmlView = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_richtext_dialog_html_view"));

        this.confirmBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_richtext_dialog_confirm"));
        this.cancelBt = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_richtext_dialog_cancel"));
        this.closeTv = contentView.findViewById(ResUtils.getId(activity, "msdkpopup_richtext_dialog_close"));

        this.confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so one set after construction still receives
                // the click.
                if (MSDKRichTextLayout.this.richTextCallback != null) {
                    MSDKRichTextLayout.this.richTextCallback.onPositive();
                }
            }
        });
        this.cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDKRichTextLayout.this.richTextCallback != null) {
                    MSDKRichTextLayout.this.richTextCallback.onNegative();
                }
            }
        });
        this.closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MSDKRichTextLayout.this.richTextCallback != null) {
                    MSDKRichTextLayout.this.richTextCallback.onClose();
                }
            }
        });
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

    private void resetButtonsVisibility() {
        confirmBt.setVisibility(View.GONE);
        cancelBt.setVisibility(View.GONE);
        closeTv.setVisibility(View.GONE);
    }

    public void setRichTextCallback(OnRichTextCallback richTextCallback) {
        this.richTextCallback = richTextCallback;
    }

    public void setStyle(MSDKPopupConfig.WindowType windowType, String nativeStyle){
        // Hiding everything first means each call sets visibility from scratch, so controls shown
        // by an earlier style do not linger.
        resetButtonsVisibility();
        switch (windowType){
            // A skippable window shows only the close control; the buttons stay hidden and the
            // style string is not read.
            case CAN_SKIP:
                closeTv.setVisibility(View.VISIBLE);
                break;
            // Otherwise the buttons come from the style string: a POSITIVE entry labels and shows
            // confirm, NEGATIVE does the same for cancel, and a repeated type keeps the last text.
            case NO_SKIP:
                ArrayList<ButtonStyle> buttonStyles = ButtonStyleUtils.getButtons(nativeStyle);
                for (ButtonStyle buttonStyle : buttonStyles) {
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
                break;
            // Any other window type leaves all three controls hidden.
            default:
                break;
        }
    }

    public void setHTML(String html) {
        htmlView.setHTML(html);
    }
}
