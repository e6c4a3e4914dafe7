/*
 * Builds a permission view with three buttons (quit, setting and confirm) in the same way as the
 * single-button version. The constructor inflates a layout named by resource into this view, finds
 * the text and the buttons by name, and sends each button's click to the matching method of one
 * listener. Setters change text, visibility or the confirm button's enabled state only while their
 * references are set. onDestroy clears the references and the listener, so later calls and clicks
 * are ignored.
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

public class MSDKPermissionLayoutSecond extends RelativeLayout {

    private OnClickListener clickListener;
    private RelativeLayout permissionLayout;
    private TextView permissionTextView;
    private Button permissionQuitBtn;
    private Button permissionSettingBtn;
    private Button permissionConfirmBtn;

    /**
     * Only one listener is held, and a new call replaces it; clicks that arrive before any call
     * are logged but not delivered.
     */
    void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public MSDKPermissionLayoutSecond(Context context) {
        super(context);
        initPermissionLayout(context);
    }

    public MSDKPermissionLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPermissionLayout(context);
    }

    private void initPermissionLayout(Context context) {
        int layoutId = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_permission_layout_second");

        // With a parent passed, inflate returns this view, so permissionLayout and this layout are
        // the same object and setLayoutVisibility hides everything.
        permissionLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, this);

        int permissionSecondContentTvId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_content_tv");
        permissionTextView = findViewById(permissionSecondContentTvId);
        permissionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Clickable is turned off after setMovementMethod, which would otherwise leave the text
        // view clickable.
        permissionTextView.setClickable(false);

        int permissionSecondQuitBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_quit_btn");
        permissionQuitBtn = permissionLayout.findViewById(permissionSecondQuitBtnId);
        // Each button logs its click first, then calls the listener only if one was set and
        // onDestroy has not cleared it.
        permissionQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MSDKPolicyLog.d("PermissionLayoutSecond - Quit Button Click");
                if (null != clickListener) {
                    clickListener.onQuitBtnClick();
                }
            }
        });

        int permissionSecondSettingBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_setting_btn");
        permissionSettingBtn = permissionLayout.findViewById(permissionSecondSettingBtnId);
        permissionSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MSDKPolicyLog.d("PermissionLayoutSecond - Setting Button Click");
                if (null != clickListener) {
                    clickListener.onSettingBtnClick();
                }
            }
        });

        int permissionSecondConfirmBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_confirm_btn");
        permissionConfirmBtn = permissionLayout.findViewById(permissionSecondConfirmBtnId);
        permissionConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MSDKPolicyLog.d("PermissionLayoutSecond - Confirm Button Click");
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

    /**
     * This is separate from visibility: a disabled confirm button stays visible, but its click
     * handler, and so onConfirmBtnClick, does not run.
     */
    public void enableConfirmButton(boolean enabled) {
        if (null != permissionConfirmBtn) {
            permissionConfirmBtn.setEnabled(enabled);
        }
    }

    public void setPermissionContentWithHtml(String html) {
        Spanned spanned;
        // API 24 and later use compact mode, which separates block elements with single line
        // breaks where the one-argument form uses blank lines, so the same HTML can space
        // differently across versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(html);
        }
        setPermissionContent(spanned);
    }

    /**
     * Takes View visibility constants such as View.VISIBLE or View.GONE and affects only this one
     * button.
     */
    public void setQuitBtnVisible(int visibility) {
        if (null != permissionQuitBtn) {
            permissionQuitBtn.setVisibility(visibility);
        }
    }

    public void setSettingBtnVisible(int visibility) {
        if (null != permissionSettingBtn) {
            permissionSettingBtn.setVisibility(visibility);
        }
    }

    public void setConfirmBtnVisible(int visibility) {
        if (null != permissionConfirmBtn) {
            permissionConfirmBtn.setVisibility(visibility);
        }
    }

    /**
     * Nulls every reference so that the guarded setters become no-ops; the inflated views stay
     * attached to this layout.
     */
    public void onDestroy() {
        clickListener = null;
        permissionLayout = null;
        permissionTextView = null;
        permissionQuitBtn = null;
        permissionSettingBtn = null;
        permissionConfirmBtn = null;
    }


    public interface OnClickListener {
        void onQuitBtnClick();
        void onSettingBtnClick();
        void onConfirmBtnClick();
    }
}
