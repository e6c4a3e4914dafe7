/*
 * Builds a single-button permission notice. The constructor inflates a layout looked up by
 * resource name into this view, finds the text and the confirm button by name, and routes confirm
 * clicks to one listener. Setters change text or visibility only while their references are set.
 * After onDestroy clears those references and the listener, the setters and the click handler do
 * nothing.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MSDKPermissionLayout extends RelativeLayout {

    private OnClickListener clickListener;
    private RelativeLayout permissionLayout;
    private TextView permissionTextView;
    private Button permissionConfirmBtn;

    /**
     * Overloads View's setOnClickListener with this class's own listener type, and holds one
     * listener: a later call replaces the earlier one.
     */
    void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public MSDKPermissionLayout(Context context) {
        super(context);
        initPermissionLayout(context);
    }

    public MSDKPermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPermissionLayout(context);
    }

    private void initPermissionLayout(Context context) {
        int layoutId = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_permission_layout");

        // Because a parent is passed, inflate attaches the views to this layout and returns this
        // layout itself, so permissionLayout is this view and hiding it hides the whole notice.
        permissionLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, this);

        int permissionTextViewId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_content_tv");
        permissionTextView = findViewById(permissionTextViewId);
        permissionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod makes the text view clickable, so this call must follow it to undo
        // that.
        permissionTextView.setClickable(false);

        int permissionConfirmBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_confirm_btn");
        permissionConfirmBtn = permissionLayout.findViewById(permissionConfirmBtnId);
        // View.OnClickListener is spelled out because the nested OnClickListener of this class
        // hides the simple name.
        permissionConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MSDKPolicyLog.d("PermissionLayout - Confirm Button Click");
                if (null != clickListener) {
                    clickListener.onConfirmBtnClick();
                }
            }
        });
    }

    public void setLayoutVisibility(int visibility) {
        if (null != permissionLayout) {
            permissionLayout.setVisibility(visibility);
        }
    }

    public void setPermissionContent(CharSequence content) {
        if (null != permissionTextView) {
            permissionTextView.setText(content);
        }
    }

    public void setPermissionContentWithHtml(String html) {
        Spanned spanned;
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older releases use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(html);
        }
        setPermissionContent(spanned);
    }

    public void setConfirmBtnVisible(int visibility) {
        if (null != permissionConfirmBtn) {
            permissionConfirmBtn.setVisibility(visibility);
        }
    }

    public void onDestroy() {
        clickListener = null;
        permissionLayout = null;
        permissionTextView = null;
        permissionConfirmBtn = null;
    }


    public interface OnClickListener {
        void onConfirmBtnClick();
    }
}
