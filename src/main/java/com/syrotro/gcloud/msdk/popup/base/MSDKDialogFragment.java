/*
 * Shows the view of one IMSDKDialogLayout inside a full-screen dialog that cannot be cancelled,
 * whose root is a RelativeLayout inflated from a layout resource looked up by name. The content
 * sits in a static field, so loadLayout may run before or after onCreateView: whichever runs
 * second attaches the view, after first removing it from any previous parent. The background
 * choice, either an image resource or a color, is kept in fields, saved and restored with instance
 * state, and applied whenever the root exists. onResume, onPause and dismiss are passed on to the
 * content. onCreate sets the static instance and dismiss clears it, and the isShowed flag blocks
 * repeated show calls.
 */
package com.syrotro.gcloud.msdk.popup.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.MSDKWindowUtils;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;
import com.syrotro.gcloud.msdk.popup.utils.ScreenUtils;

/**
 * 接收{@link IMSDKDialogLayout}，并弹出一个幕布显示它。
 *
 * 它是一个单例，其实例可以被随时获得，使用{@link #getInstance()}
 */
public class MSDKDialogFragment extends DialogFragment {

    /**
     * The inflated root must be a RelativeLayout, because onCreateView casts it.
     */
    private static final String MSDK_DIALOG_LAYOUT = "msdkpopup_dialog_fragment_layout";

    private RelativeLayout layout;
    /**
     * Static, so content set before any fragment view exists is attached later by onCreateView; it
     * is shared by every instance and dismiss does not clear it.
     */
    private static IMSDKDialogLayout dialogLayout;
    /**
     * Reset in dismiss, and saved and restored with instance state.
     */
    private boolean isShowed = false;
    private static MSDKDialogFragment instance;

    /**
     * Values for bgResType: with BG_IMAGE_RES, bgRes is a drawable resource id; with BG_COLOR,
     * bgRes is a color int; the default of -1 applies no background.
     */
    public static int BG_IMAGE_RES = 1;
    public static int BG_COLOR = 2;
    private int bgResType = -1;
    private int bgRes = 0;

    /**
     * Only onCreate stores the instance, so until a fragment has been created (and again after
     * dismiss) every call returns a fresh, unstored object.
     */
    public static MSDKDialogFragment getInstance(){
        if(instance == null){
            return new MSDKDialogFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setStyle(DialogFragment.STYLE_NORMAL,
                ResUtils.getStyleId(getActivity(),"MSDKPopupDefaultDialog"));
    }

    /**
     * Applied at once if the root view exists; otherwise onCreateView applies it through
     * updateDialogConfig.
     */
    public void setBackgroundRes(int bgResType, int bgRes){
        this.bgResType = bgResType;
        this.bgRes = bgRes;
        updateDialogBg();
    }

    public void loadLayout(final IMSDKDialogLayout dialogLayout) {
        MSDKDialogFragment.dialogLayout = dialogLayout;

        // Before onCreateView has run, only the static field is set, and onCreateView attaches the
        // view later.
        if (dialogLayout != null && layout != null) {
            View dialogView = dialogLayout.getLayout();
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            // When the view is already inside layout, nothing is removed or re-added, so repeated
            // calls with the same content leave the view hierarchy as it is.
            if (parent != layout) {
                //移除之前的view
                layout.removeAllViews();
                //将view从它原本的父布局中移除
                dialogLayout.removeFromParent();
                //将view加入到layout中去
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layout.addView(dialogView,lp);
            }
        }
        if(layout != null){
            layout.invalidate();
        }
    }


    @Override
    public void onStart() {
        // The window is not focusable while super.onStart shows the dialog, and is made focusable
        // again right after.
        Dialog dialog = getDialog();
        if(dialog != null){
            MSDKWindowUtils.setNotFocusable(dialog.getWindow());
        }
        super.onStart();
        if(dialog != null){
            MSDKWindowUtils.clearNotFocusable(dialog.getWindow());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(dialogLayout != null){
            dialogLayout.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(dialogLayout != null){
            dialogLayout.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onViewStateRestored.
        if(outState != null) {
            outState.putBoolean("isShowed", isShowed);
            outState.putInt("bgResType", bgResType);
            outState.putInt("bgRes", bgRes);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            // The defaults equal the field initializers, so a bundle without these keys leaves the
            // fields as a fresh fragment has them.
            isShowed = savedInstanceState.getBoolean("isShowed", false);
            bgResType = savedInstanceState.getInt("bgResType", -1);
            bgRes = savedInstanceState.getInt("bgRes", 0);
            // By this point onCreateView has created layout, so the restored background is applied
            // at once.
            updateDialogBg();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (RelativeLayout) inflater.inflate(ResUtils.getLayoutId(getActivity(),
                MSDK_DIALOG_LAYOUT), null);
        // Content loaded before the view existed is attached here, after removing it from any
        // earlier parent.
        if (dialogLayout != null) {
            dialogLayout.removeFromParent();
            //将view加入到layout中去
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.addView(dialogLayout.getLayout(),lp);
        }
        updateDialogConfig();
        return layout;
    }

    /**
     * Any other bgResType, including the default -1, leaves the background unchanged.
     */
    private void updateDialogBg() {
        if (layout != null) {
            if (bgResType == BG_IMAGE_RES) {
                layout.setBackgroundResource(bgRes);
            }else if(bgResType == BG_COLOR){
                layout.setBackgroundDrawable(new ColorDrawable(bgRes));
            }
        }
    }

    private void updateDialogConfig() {
        final Activity activity = getActivity();
        Window window = getDialog().getWindow();
        // The activity's full-screen state is copied to the dialog only when ScreenUtils reports
        // support.
        if(ScreenUtils.isSystemFullScreenSupport(activity)){
            //全屏
            if(ScreenUtils.isFullScreen(activity)){
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        updateDialogBg();
        // A transparent window and zero decor padding let the RelativeLayout cover the whole
        // screen with its own background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(ResUtils.getStyleId(activity,"MSDKPopupDialogWindowAnim"));
        setCancelable(false); //点击返回也不会消失
        // Copies the activity's system UI visibility flags, so the bars look the same while the
        // dialog is shown.
        int flag = activity.getWindow().getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(flag);
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // The title and divider are found by framework id; if either is missing, the resulting
        // exception is only logged and the earlier window setup is kept.
        try{
            int dividerID = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
            divider.setVisibility(View.GONE);
            int titleID = activity.getResources().getIdentifier("android:id/title", null, null);
            View title = getDialog().findViewById(titleID);
            title.setVisibility(View.GONE);
        }catch (Exception e){
            MSDKPopupLog.d(e.toString());
        }
    }

    //已经显示时不重复show
    @Override
    public void show(FragmentManager manager, String tag) {
        // isShowed is set before super.show, so a second call made during showing is ignored.
        if(!isShowed) {
            isShowed = true;
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs only when a fragment manager is attached, but the flag, the static
        // instance and the content's onDestroy are handled either way.
        if(getFragmentManager() != null){
            super.dismiss();
        }
        isShowed = false;
        instance = null;
        if(dialogLayout != null){
            dialogLayout.onDestroy();
        }
    }
}
