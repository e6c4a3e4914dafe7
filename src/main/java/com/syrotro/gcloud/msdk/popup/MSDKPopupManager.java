/*
 * Shows a batch of popups one after another inside a single shared dialog fragment, blocking the
 * calling thread on each until the user acts. The batch method first posts layout creation to the
 * main thread, then for each config runs the frequency, time and optional server-condition checks
 * and hands off to a content-specific method. Each of those methods decrypts and verifies or
 * builds the content, posts the UI setup to the main thread and waits on a latch that the layout's
 * user-action callback releases. A cancel sets a shared volatile flag that skips the rest of the
 * batch, and actions are recorded for ONCE frequency or reported over the network on a separate
 * thread. Because the caller waits on callbacks that run on the main thread, a batch must be
 * started from a background thread.
 */
package com.syrotro.gcloud.msdk.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.base.MSDKDialogFragment;
import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.network.MSDKPopupHttpUtils;
import com.syrotro.gcloud.msdk.popup.network.bean.QueryConditionRet;
import com.syrotro.gcloud.msdk.popup.network.bean.ReportDataRet;
import com.syrotro.gcloud.msdk.popup.policy.MSDKPolicyLayout;
import com.syrotro.gcloud.msdk.popup.policy.OnPolicyCallback;
import com.syrotro.gcloud.msdk.popup.richtext.MSDKRichTextLayout;
import com.syrotro.gcloud.msdk.popup.richtext.OnRichTextCallback;
import com.syrotro.gcloud.msdk.popup.utils.CommonUtils;
import com.syrotro.gcloud.msdk.popup.utils.FileUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKCryptUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupSpUtils;
import com.syrotro.gcloud.msdk.popup.utils.Md5;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;
import com.syrotro.gcloud.msdk.popup.utils.TimeUtils;
import com.syrotro.gcloud.msdk.popup.utils.UriUtils;
import com.syrotro.gcloud.msdk.popup.webview.IMSDKJSCall;
import com.syrotro.gcloud.msdk.popup.webview.MSDKWebLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class MSDKPopupManager {
    /**
     * Written by dialog callbacks on the main thread and read by the thread running the batch
     * loop, so it is volatile; once true, the remaining configs of the current batch are skipped.
     */
    private volatile boolean preventShowDialogs = false;
    /**
     * Used for the shared-preferences frequency records so that an Activity is not kept alive.
     */
    private final Context applicationContext;

    private static final String MSDK_POLICY_DIALOG_BG = "msdk_policy_dialog_bg";
    private static final String MSDK_POP_DEFAULT_COLOR = "#CCFFFFFF";
    private static final String DIALOG_FRAGMENT_TAG = "msdk_dialog_fragment";

    /**
     * Layouts are created, reset and used only on the main thread, and each is reused for every
     * config of its kind within one batch.
     */
    private MSDKPolicyLayout policyLayout;
    private MSDKWebLayout webLayout;
    private MSDKRichTextLayout richTextLayout;

    /**
     * construct of MSDKPopupManager
     * @param context any context, its ApplicationContext is kept
     */
    public MSDKPopupManager(Context context) {
        // Keeping the application context rather than the given one means the manager can outlive
        // the Activity it was built with.
        applicationContext = context.getApplicationContext();
    }

    /**
     * Normal call only one dialog
     * @param activity
     * @param config --- Dialog Configuration
     * @param callback --- callbacks, callback must call by (triggered by popup listener) user action
     * @param ignoreFrequency --- Whether ignore frequency, forced display dialog
     */
    public void show(Activity activity, MSDKPopupConfig config,
                     final IMSDKPopupWindowCallback callback, boolean ignoreFrequency) {
        // Wraps the single config in a list so that one-dialog and batch calls share the same
        // wait-and-forward logic.
        ArrayList<MSDKPopupConfig> configs = new ArrayList<MSDKPopupConfig>();
        configs.add(config);
        show(activity, configs, callback, ignoreFrequency);
    }

    /**
     * Multiple dialogs in a row, in the order of configs; callback is called for the last dialog,
     * or once the remaining dialogs have been cancelled
     * @param activity
     * @param configs --- Dialog List Configuration
     * @param callback --- callbacks, callback must call by (triggered by popup listener) user action
     * @param ignoreFrequency --- Whether ignore frequency, forced display dialog
     */
    public void show(final Activity activity, final ArrayList<MSDKPopupConfig> configs,
                     final IMSDKPopupWindowCallback callback, boolean ignoreFrequency) {
        // Cleared at the start of every batch so that a cancel in an earlier batch does not
        // suppress this one.
        preventShowDialogs = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Layouts from an earlier batch may belong to another Activity, so they are
                // dropped and rebuilt for this one.
                richTextLayout = null;
                webLayout = null;
                policyLayout = null;
                for (MSDKPopupConfig config : configs) {
                    MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
                    // This pass uses the same isValid and platform check as shouldPopup, so every
                    // config that later passes shouldPopup already has its layout built by the
                    // time its show runnable runs.
                    if (config.isValid() && CommonUtils.checkValidPlatform(config.validPlatform, loginState.channelID)) {
                        if (config.sceneType == MSDKPopupConfig.SceneType.DEFAULT) {
                            // UI elements were initialized on the main thread
                            if (policyLayout == null) {
                                policyLayout = new MSDKPolicyLayout(activity);
                            }
                        } else {
                            switch (config.contentType) {
                                case RICH_TEXT:
                                    if (richTextLayout == null) {
                                        richTextLayout = new MSDKRichTextLayout(activity);
                                    }
                                    break;
                                case HTML:
                                case URL:
                                    if (webLayout == null) {
                                        webLayout = new MSDKWebLayout(activity);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });

        // The creation runnable is posted before any show runnable in this loop, and the main
        // thread runs them in posting order, so the layouts exist before they are filled.
        int configLen = configs.size();
        for (int i = 0; i < configLen; i++) {
            // Once a dialog has cancelled the batch, every later config is passed over without
            // being checked or shown.
            if (preventShowDialogs) {
                continue;
            }

            final int finalI = i;
            showDialogAndWait(activity, configs.get(i), ignoreFrequency, new IMSDKPopupWindowCallback() {
                @Override
                public void onComplete(Action action, String message) {
                    MSDKPopupLog.e(String.format("action = %s, message = %s", action.toString(), message));
                    // With three configs, the dialogs at indexes 0 and 1 are not forwarded, and
                    // index 2 is. An earlier dialog reaches the caller only after its cancel has
                    // set the flag. ERROR results for skipped configs other than the last are
                    // swallowed here.
                    boolean isLastDialog = (finalI >= (configLen - 1));
                    if (isLastDialog || preventShowDialogs) {
                        if (callback != null) {
                            callback.onComplete(action, message);
                        }
                    }
                }
            });
        }

        // Runs after every dialog has been waited for, so the shared fragment is closed once, at
        // the end of the batch, rather than between dialogs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismiss dialog fragment
                MSDKDialogFragment dialogFragment = MSDKDialogFragment.getInstance();
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
        });
    }

    /**
     * Returns the decrypted file text only when the file exists, is not empty, decrypts to
     * non-empty text and the text's MD5 matches config.sig ignoring case. In every other case it
     * returns an empty string, and the caller then shows nothing.
     */
    private String getValidDecryptedHtmlContent(Context context, MSDKPopupConfig config) {
        File file = new File(config.getPopupFilePath(context));
        if (file.exists()) {
            byte[] data = FileUtils.read(file);
            if (data != null && data.length > 0) {
                String decryptedContent = MSDKCryptUtils.decrypt(context, data);
                if (!TextUtils.isEmpty(decryptedContent) &&
                        TextUtils.equals(config.sig.toLowerCase(), Md5.md5(decryptedContent).toLowerCase())) {
                    return decryptedContent;
                }
            }
        }
        return "";
    }

    /**
     * The fragment is shown before the layout is loaded and the background set. If the fragment or
     * the layout is null, nothing happens and no callback is fired.
     */
    private void showDialogFragment(Activity activity, IMSDKDialogLayout dialogLayout, MSDKPopupConfig config) {
        MSDKDialogFragment dialogFragment = MSDKDialogFragment.getInstance();
        if (dialogFragment != null && dialogLayout != null) {
            dialogFragment.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);
            dialogFragment.loadLayout(dialogLayout);
            // Set dialog background
            if (config.sceneType == MSDKPopupConfig.SceneType.DEFAULT) {
                // Policy dialogs use a drawable looked up by name in the app resources, while
                // every other scene gets the translucent white color constant.
                dialogFragment.setBackgroundRes(MSDKDialogFragment.BG_IMAGE_RES,
                        ResUtils.getDrawableId(activity, MSDK_POLICY_DIALOG_BG));
            } else {
                dialogFragment.setBackgroundRes(MSDKDialogFragment.BG_COLOR,
                        Color.parseColor(MSDK_POP_DEFAULT_COLOR));
            }
        }
    }

    /**
     * show dialog view with predefined style
     * @param activity
     * @param config -- dialog configuration
     * @param callback
     */
    private void showPolicyDialog(final Activity activity, final MSDKPopupConfig config,
                                  final IMSDKPopupWindowCallback callback) {
        // When the content fails verification, the method returns at once without calling the
        // callback, and the batch loop simply moves on.
        String richTextContent = getValidDecryptedHtmlContent(activity, config);
        if (!TextUtils.isEmpty(richTextContent)) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (policyLayout != null) {
                        policyLayout.setPolicyCallback(new OnPolicyCallback() {
                            @Override
                            public void onCancel() {
                                // The flag is set before the callback, so the wrapper in show sees
                                // it and forwards this CANCEL to the caller even when this is not
                                // the last dialog.
                                preventShowDialogs = true;
                                if (callback != null) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.CANCEL, "");
                                }
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onConfirm() {
                                if (callback != null) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.SKIP, "");
                                }
                                // The policy dialog does not go through handleAction. Confirming
                                // records config.sig under the ONCE key whatever the config's
                                // frequency, so shouldPopup will refuse it later unless frequency
                                // is ignored.
                                countDownLatch.countDown();
                                MSDKPopupSpUtils.putString(activity,
                                        MSDKPopupSpUtils.POPUP_FREQUENCY_ONCE, config.sig, "");
                            }
                        });
                        // Content, button style and showing are applied in the same main-thread
                        // runnable, so the fragment never displays a half-filled layout.
                        policyLayout.setHTML(richTextContent);
                        policyLayout.setButtonStyle(config.nativeStyle);
                        showDialogFragment(activity, policyLayout, config);
                    }
                }
            });

            try {
                // Blocks the batch thread until one of the two policy callbacks counts down. If
                // the thread is interrupted, the error is logged and the batch continues with the
                // next config.
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showPolicyDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * show dialog with decorated rich text
     * @param activity
     * @param config
     * @param callback
     */
    private void showRichTextDialog(final Activity activity, final MSDKPopupConfig config,
                                    final IMSDKPopupWindowCallback callback) {
        // Same verification path as the policy dialog: unverifiable content means no dialog and no
        // callback.
        String richTextContent = getValidDecryptedHtmlContent(activity, config);
        if (!TextUtils.isEmpty(richTextContent)) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (richTextLayout != null) {
                        richTextLayout.setRichTextCallback(new OnRichTextCallback() {
                            @Override
                            public void onClose() {
                                // handleAction runs before the caller is notified, so the ONCE
                                // record, the cancel flag and any report are already in place when
                                // the wrapper in show checks the flag.
                                handleAction(config, IMSDKPopupWindowCallback.Action.SKIP, "");
                                if (callback != null) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.SKIP, "");
                                }
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onNegative() {
                                // Both buttons report COMMIT and are told apart only by the
                                // message, "cancel" or "confirm", which is also the data sent to
                                // reportUrl.
                                handleAction(config, IMSDKPopupWindowCallback.Action.COMMIT, "cancel");
                                if (callback != null) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.COMMIT, "cancel");
                                }
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onPositive() {
                                handleAction(config, IMSDKPopupWindowCallback.Action.COMMIT, "confirm");
                                if (callback != null) {
                                    callback.onComplete(IMSDKPopupWindowCallback.Action.COMMIT, "confirm");
                                }
                                countDownLatch.countDown();
                            }
                        });
                        richTextLayout.setHTML(richTextContent);
                        // The window type and the native style both shape the rich-text layout,
                        // and they are set before the fragment is shown.
                        richTextLayout.setStyle(config.windowType, config.nativeStyle);
                        showDialogFragment(activity, richTextLayout, config);
                    }
                }
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showRichTextDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * show dialog with html view
     * @param activity
     * @param config
     * @param callback
     */
    private void showLocalHtmlDialog(final Activity activity, final MSDKPopupConfig config,
                                     final IMSDKPopupWindowCallback callback) {
        // The verified text is final so that the main-thread runnable can load it.
        final String localHtmlContent = getValidDecryptedHtmlContent(activity, config);
        if (!TextUtils.isEmpty(localHtmlContent)) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webLayout.setWindowType(config.windowType);
                    // Any action the page raises through the JS bridge ends this dialog. It is
                    // recorded and reported, passed to the callback, and then releases the waiting
                    // thread.
                    webLayout.loadHtml(localHtmlContent, new IMSDKJSCall() {
                        @Override
                        public void onJSCall(IMSDKPopupWindowCallback.Action action, String message) {
                            handleAction(config, action, message);
                            if (callback != null) {
                                callback.onComplete(action, message);
                            }
                            countDownLatch.countDown();
                        }
                    });
                    showDialogFragment(activity, webLayout, config);
                }
            });
            // 请求的子线程等待 countDownLatch.countDown() 信号
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showLocalHtmlDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * show dialog with url
     * @param activity
     * @param config
     * @param extra
     * @param callback
     */
    private void showRemoteHtmlDialog(final Activity activity, final MSDKPopupConfig config,
                                      String extra, final IMSDKPopupWindowCallback callback) {
        // An empty uri skips the dialog entirely, without any callback.
        if (!TextUtils.isEmpty(config.uri)) {
            String uri = config.uri;
            if (!TextUtils.isEmpty(extra)) {
                // extra comes only from a CONDITION query response and is merged into the url as
                // parameters by the JSON-based helper. For other frequencies it is empty, and the
                // url is used unchanged.
                uri = UriUtils.appendParamsByJson(uri, extra);
            }
            // 请求的子线程设置等待信号
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final String finalUri = uri;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webLayout.setWindowType(config.windowType);
                    // The page's JS calls are handled exactly as for local HTML: handleAction
                    // first, then the callback, then the latch release.
                    webLayout.loadUrl(finalUri, new IMSDKJSCall() {
                        @Override
                        public void onJSCall(IMSDKPopupWindowCallback.Action action, String message) {
                            handleAction(config, action, message);
                            if (callback != null) {
                                callback.onComplete(action, message);
                            }
                            countDownLatch.countDown();
                        }
                    });
                    showDialogFragment(activity, webLayout, config);
                }
            });
            // 主线程处理界面设置，让request线程等待信号
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                MSDKPopupLog.e("MSDKPopupManager.showRemoteHtmlDialog (countDownLatch.wait) error: " + e.toString());
            }
        }
    }

    /**
     * Runs on the batch thread and returns only after the dialog finishes or is refused. Every
     * refusal reports ERROR through the callback instead of showing anything.
     */
    private void showDialogAndWait(Activity activity, MSDKPopupConfig config, boolean ignoreFrequency,
                                   IMSDKPopupWindowCallback callback) {
        if (!shouldPopup(config, ignoreFrequency)) {
            callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR,
                    "should not show this dialog");
            return;
        }

        // condition type can or cannot show?
        QueryConditionRet queryConditionRet = null;
        if (config.frequency == MSDKPopupConfig.Frequency.CONDITION) {
            MSDKPopupLog.d("checkCanShow, scene = " + config.sceneType.name());
            // A synchronous network call on the batch thread. The dialog is shown only when the
            // response is present, code is 0 and needPopup is 1.
            queryConditionRet = MSDKPopupHttpUtils.queryCondition(config);
            if (queryConditionRet == null || queryConditionRet.code != 0 ||
                    queryConditionRet.needPopup != 1) {
                // should be no display
                callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, String.format("should not show this conditional dialog, queryConditionRet = %s",
                        queryConditionRet == null ? "null" : queryConditionRet.toString()));
                return;
            }
        }

        if (config.sceneType == MSDKPopupConfig.SceneType.DEFAULT) {
            // Default policy dialog
            showPolicyDialog(activity, config, callback);
        } else {
            // Non-default scenes are dispatched by content type. The URL case is the only one that
            // uses the condition response, through its extra field.
            switch (config.contentType) {
                case RICH_TEXT:
                    // Dialog of decorated rich text
                    showRichTextDialog(activity, config, callback);
                    break;
                case HTML:
                    showLocalHtmlDialog(activity, config, callback);
                    break;
                case URL:
                    showRemoteHtmlDialog(activity, config,
                            queryConditionRet == null ? "" : queryConditionRet.extra, callback);
                    break;
                default:
                    // Reached for content types without a display path. The error message carries
                    // the type's numeric id.
                    callback.onComplete(IMSDKPopupWindowCallback.Action.ERROR, String.format("should not show this dialog, contentType is error: %d",
                            config.contentType.id));
                    break;
            }
        }
    }

    /**
     * Whether the dialog should be pop-up
     * @param config can be null
     * @param ignoreFrequency whether ignore frequency limitation
     * @return if config is null or invalid, return false
     */
    public boolean shouldPopup(final MSDKPopupConfig config, boolean ignoreFrequency) {
        // Checks run from cheapest to dearest, and the first one that fails returns false.
        if (config == null || !config.isValid()) {
            return false;
        }

        // The operating system does not meet the needs of the current popup
        MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
        if (!CommonUtils.checkValidPlatform(config.validPlatform, loginState.channelID)) {
            return false;
        }

        // TimeUtils.currentTime() is divided by 1000 so it can be compared with validTime and
        // expireTime. A value of 0 or less means no bound, and both bounds are inclusive. For
        // example, with validTime 100 and expireTime 200, a current value of 150 or 200 passes and
        // 201 fails.
        final long curr = TimeUtils.currentTime() / 1000L;
        // not in the validTime range
        if ((config.validTime > 0 && curr < config.validTime) ||
                (config.expireTime > 0 && curr > config.expireTime)) {
            return false;
        }

        // The browsing frequency is not satisfied with the current
        if (!ignoreFrequency && config.frequency == MSDKPopupConfig.Frequency.ONCE &&
                MSDKPopupSpUtils.contains(applicationContext, MSDKPopupSpUtils.POPUP_FREQUENCY_ONCE, config.sig)) {
            return false;
        }

        return true;
    }

    /**
     * CANCEL stops the rest of the batch. COMMIT sends data to reportUrl when one is set.
     */
    private void handleAction(final MSDKPopupConfig config, IMSDKPopupWindowCallback.Action action, final String data) {
        // A ONCE popup the user has acted on is not shown again; shouldPopup checks this record.
        if (config.frequency == MSDKPopupConfig.Frequency.ONCE) {
            // Written for every action, SKIP included, so any outcome of a ONCE popup suppresses
            // it from then on.
            MSDKPopupSpUtils.putString(applicationContext, MSDKPopupSpUtils.POPUP_FREQUENCY_ONCE, config.sig, "");
        }
        if (action == IMSDKPopupWindowCallback.Action.CANCEL) {
            preventShowDialogs = true;
        } else if (action == IMSDKPopupWindowCallback.Action.COMMIT) {
            if (!TextUtils.isEmpty(config.reportUrl)) {
                // The report runs on its own thread so the main-thread callback is not held up by
                // network I/O. Its result is only logged, and a null result is ignored.
                Thread requestThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ReportDataRet reportDataRet = MSDKPopupHttpUtils.reportData(config, data);
                        if (reportDataRet != null) {
                            MSDKPopupLog.d(String.format("handleWebViewMessage, reportDataRet = %s", reportDataRet.stringify()));
                        }
                    }
                });
                requestThread.setPriority(Thread.MAX_PRIORITY);
                requestThread.start();
            }
        }
    }
}
