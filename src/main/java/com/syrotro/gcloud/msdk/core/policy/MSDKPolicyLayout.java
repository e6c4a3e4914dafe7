/*
 * Custom view that inflates a policy screen with an HTML-capable text area and reject and confirm
 * buttons. Button clicks are forwarded to a single listener of the nested interface. Content can
 * be set as plain text or parsed from HTML with the parser suited to the API level. onDestroy
 * drops every reference, after which the setters and visibility changes do nothing and clicks are
 * ignored.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.app.Activity;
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

public class MSDKPolicyLayout extends RelativeLayout  {
  private RelativeLayout mPolicyLayout;
  private TextView mPolicyContentTV;
  private Button mPolicyRejectBtn;
  private Button mPolicyConfirmBtn;

  private Activity mContext;
  private OnClickListener mListener;

  public interface OnClickListener {
    void onRejectBtnClick();

    void onConfirmBtnClick();
  }

  /**
   * Package-private overload taking the nested interface, so it does not replace
   * View.setOnClickListener. With no listener set, both buttons do nothing.
   */
  void setOnClickListener(OnClickListener listener) {
    mListener = listener;
  }


  public MSDKPolicyLayout(Context context) {
    super(context);
    initPolicyLayout(context);
  }

  public MSDKPolicyLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPolicyLayout(context);
  }

  /**
   * init policy layout.
   */
  private void initPolicyLayout(Context context) {
    // The context must be an Activity, or this cast throws during construction.
    mContext = (Activity) context;

    int policyLayoutId = MSDKPolicyResourceUtil.getLayoutId(context, "msdk_policy_layout");
    // Inflating with this view as root and attachToRoot true returns the root, so mPolicyLayout
    // refers to this view itself.
    mPolicyLayout =
        (RelativeLayout) LayoutInflater.from(context)
            .inflate(policyLayoutId, this);

    /**
     * policy content
     */
    int policyContentTvId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_content_tv");
    mPolicyContentTV = mPolicyLayout.findViewById(policyContentTvId);
    // LinkMovementMethod makes links inside the parsed HTML respond to taps.
    mPolicyContentTV.setMovementMethod(LinkMovementMethod.getInstance());

    // Runs after setMovementMethod, so this clickable setting is the one that stays.
    mPolicyContentTV.setClickable(false);

    /**
     * reject the policy
     */
    int policyRejectBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_reject_btn");
    mPolicyRejectBtn = mPolicyLayout.findViewById(policyRejectBtnId);
    mPolicyRejectBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mListener != null) {
          MSDKPolicyLog.d("PolicyLayout - Reject Button Click");
          mListener.onRejectBtnClick();
        }
      }
    });

    /**
     * confirm to accept the policy
     */
    int policyConfirmBtnId = MSDKPolicyResourceUtil.getId(context, "msdk_policy_confirm_btn");
    mPolicyConfirmBtn = mPolicyLayout.findViewById(policyConfirmBtnId);
    mPolicyConfirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mListener != null) {
          MSDKPolicyLog.d("PolicyLayout - Confirm Button Click");
          mListener.onConfirmBtnClick();
        }
      }
    });
  }

  public void setPolicyContent(CharSequence content) {
    if (mPolicyContentTV != null) {
      mPolicyContentTV.setText(content);
    }
  }

  /**
   * Uses the compact HTML mode from API 24 and the single-argument parser on older devices.
   */
  public void setPolicyContentWithHtml(String content) {
    Spanned dataContent;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      dataContent =
          Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
    } else {
      dataContent = Html.fromHtml(content);
    }
    setPolicyContent(dataContent);
  }

  /**
   * set the visibility of the policy layout.
   */
  public void setLayoutVisibility(int visibility) {
    if (mPolicyLayout != null) {
      mPolicyLayout.setVisibility(visibility);
    }
  }

  /**
   * Releases the activity and listener references. Later calls become no-ops because of the null
   * checks above.
   */
  public void onDestroy() {
    mContext = null;
    mListener = null;

    mPolicyLayout = null;
    mPolicyContentTV = null;
    mPolicyRejectBtn = null;
    mPolicyConfirmBtn = null;
  }
}
