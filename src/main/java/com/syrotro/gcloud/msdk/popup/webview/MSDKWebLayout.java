/*
 * Builds a popup view around a WebView that shows a page from one of four sources: a URL, an
 * asset, a file or an HTML string. The load call stores the source and its kind, and load() reads
 * them again when the refresh button is pressed after a main-frame or SSL error has blanked the
 * page. Page actions reach the single IMSDKJSCall held by the layout through three routes: the
 * close and back buttons, a JSON message sent with prompt(), and the methods exposed to script as
 * __wxOpenSdk. Link clicks and downloads are handed to other activities as intents rather than
 * shown in the WebView. The host drives the lifecycle through onResume, onPause and onDestroy;
 * after onDestroy the WebView is null and the lifecycle calls do nothing.
 */
package com.syrotro.gcloud.msdk.popup.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback;
import com.syrotro.gcloud.msdk.popup.base.IMSDKDialogLayout;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.utils.CommonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.ResUtils;

import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKWebLayout implements IMSDKDialogLayout {

    private static final String TAG = "MSDKWebDialog";

    /**
     * Created with the application context, attached to the container in the constructor, and set
     * to null by destroyWebView.
     */
    private WebView webView;
    private View contentView;
    private ImageView closeTv;
    private ImageView backTv;
    private ImageView refreshBt;

    /**
     * Each load call overwrites only its own source field, so fields from earlier loads stay set;
     * load() reads just the one that loadType selects.
     */
    private LoadType loadType;
    private String htmlUrl;
    private String htmlAsset;
    private File htmlFile;
    private String htmlContent;
    /**
     * Replaced by every load call. While it is null, button taps and page messages are dropped.
     */
    private IMSDKJSCall msdkJsCall;

    private enum LoadType {
        HTML_FILE,
        HTML_CONTENT,
        HTML_ASSET,
        HTML_URL
    }

    /**
     * The steps run in order: inflate the layout, build the WebView, put it in the container, wire
     * the buttons, then hide all three. No button shows until setWindowType is called.
     */
    public MSDKWebLayout(Activity activity) {
        contentView =
                activity.getLayoutInflater()
                        .inflate(
                                ResUtils.getLayoutId(
                                        activity, "msdkpopup_dialog_webview_layout"),
                                null);
        // webview
        initWebView(activity.getApplicationContext());
        RelativeLayout webViewContainer =
                contentView.findViewById(
                        ResUtils.getId(activity, "msdkpopup_webview_dialog_container"));

        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewContainer.addView(webView, webViewLp);

        closeTv =
                contentView.findViewById(
                        ResUtils.getId(activity, "msdkpopup_webview_dialog_close"));
        closeTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (msdkJsCall != null) {
                            // Close reports SKIP with an empty message.
                            msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.SKIP, "");
                        }
                    }
                });

        backTv =
                contentView.findViewById(
                        ResUtils.getId(activity, "msdkpopup_webview_dialog_back"));
        backTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (msdkJsCall != null) {
                            // Back reports CANCEL with an empty message.
                            msdkJsCall.onJSCall(IMSDKPopupWindowCallback.Action.CANCEL, "");
                        }
                    }
                });

        refreshBt =
                contentView.findViewById(
                        ResUtils.getId(activity, "msdkpopup_webview_dialog_refresh"));
        refreshBt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh hides itself and repeats the last load. If that load fails
                        // again, dealWithWebError shows the button again.
                        refreshBt.setVisibility(View.GONE);
                        load();
                    }
                });

        resetButtonsVisibility();
    }

    @Override
    public View getLayout() {
        return this.contentView;
    }

    private void resetButtonsVisibility() {
        closeTv.setVisibility(View.GONE);
        backTv.setVisibility(View.GONE);
        refreshBt.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
            WebSettings webSettings = webView.getSettings();
            // Turns JavaScript back on, because onPause switches it off.
            webSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // JavaScript is switched off while paused; onResume switches it on again.
            webView.onPause();
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        destroyWebView();
    }

    @Override
    public void removeFromParent() {
        // Detaches the whole content view with the WebView still inside it, so the view can be
        // added to another parent later.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                parent.removeView(contentView);
            }
        }
    }

    public void setWindowType(MSDKPopupConfig.WindowType windowType) {
        // All buttons are hidden first, so changing the type never leaves both close and back
        // visible. CAN_SKIP shows close, NO_SKIP shows back, and any other type shows none.
        resetButtonsVisibility();
        switch (windowType) {
            case CAN_SKIP:
                closeTv.setVisibility(View.VISIBLE);
                break;
            case NO_SKIP:
                backTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Each of the four load methods sets the callback, then the source, then the kind, and loads
     * at once.
     */
    public void loadUrl(String url, IMSDKJSCall msdkJsCall) {
        this.msdkJsCall = msdkJsCall;
        this.htmlUrl = url;
        loadType = LoadType.HTML_URL;
        load();
    }

    public void loadFromAssets(String name, IMSDKJSCall msdkJsCall) {
        this.msdkJsCall = msdkJsCall;
        this.htmlAsset = name;
        loadType = LoadType.HTML_ASSET;
        load();
    }

    public void loadHtml(File file, IMSDKJSCall msdkJsCall) {
        this.msdkJsCall = msdkJsCall;
        this.htmlFile = file;
        loadType = LoadType.HTML_FILE;
        load();
    }

    public void loadHtml(String htmlContent, IMSDKJSCall msdkJsCall) {
        this.msdkJsCall = msdkJsCall;
        this.htmlContent = htmlContent;
        loadType = LoadType.HTML_CONTENT;
        load();
    }

    /**
     * Needs an earlier load call, because loadType is null until then and a switch on null throws
     * NullPointerException. An empty or missing source does nothing and leaves the current page in
     * place.
     */
    private void load() {
        switch (loadType) {
            case HTML_URL:
                if (!TextUtils.isEmpty(htmlUrl)) {
                    webView.loadUrl(htmlUrl);
                }
                break;
            case HTML_ASSET:
                if (!TextUtils.isEmpty(htmlAsset)) {
                    webView.loadUrl("file:///android_asset/" + htmlAsset);
                }
                break;
            case HTML_FILE:
                if (htmlFile != null && htmlFile.exists()) {
                    webView.loadUrl("file://" + htmlFile.getAbsolutePath());
                }
                break;
            case HTML_CONTENT:
                if (!TextUtils.isEmpty(htmlContent)) {
                    // With a null base URL the WebView uses about:blank as the page's base.
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                }
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(final Context context) {
        // Built with the application context passed in by the constructor, so it does not hold a
        // reference to the activity.
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        initViewSetting();

        webView.setWebViewClient(
                new WebViewClient() {

                    // 所有跳转都交给外部应用处理，WebView自身不加载
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every branch of this method returns true, so the WebView never follows a
                        // link itself, even when starting the activity fails.
                        if (CommonUtils.isSystemScheme(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // The WebView's context is the application's, which needs a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                webView.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                MSDKPopupLog.e(TAG, "shouldOverrideUrlLoading, error: " + e.toString());
                            }
                            return true;
                        } else {
                            try {
                                // Other links are parsed as intent: URIs. The component and
                                // selector are cleared and BROWSABLE is added, so the intent can
                                // only reach activities that accept browsable links, not a class
                                // named in the URI. setFlags replaces any flags that the URI
                                // carried.
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                // Intent.setSelector exists only from API 15.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    intent.setSelector(null);
                                }
                                webView.getContext().startActivity(intent);
                                return true;
                            } catch (URISyntaxException | ActivityNotFoundException e) {
                                MSDKPopupLog.e(
                                        TAG,
                                        "shouldOverrideUrlLoading, error: " + e.toString());
                            }
                        }
                        // Reached only when parsing or launching the intent failed; the link is
                        // dropped.
                        return true;
                    }

                    @Override
                    public void onPageStarted(
                            WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(
                            WebView view, WebResourceRequest request, WebResourceError error) {
                        // These defaults are logged when the platform cannot supply the values:
                        // the request URL needs API 21, and the error code and description need
                        // API 23.
                        String requestUrl = "";
                        int errorCode = -1;
                        String errorDesc = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            requestUrl = request.getUrl().toString();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                errorCode = error.getErrorCode();
                                errorDesc = error.getDescription().toString();
                            }
                        }
                        MSDKPopupLog.e(
                                String.format(
                                        "onReceivedError, requestUrl = %s, error = [code: %d, desc: %s]",
                                        requestUrl, errorCode, errorDesc));
                        // A failed image or script leaves the page as it is.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || request.isForMainFrame()) {
                            dealWithWebError(view);
                        }
                    }

                    @Override
                    public void onReceivedSslError(
                            WebView view, SslErrorHandler handler, SslError error) {
                        // Any certificate error clears the page and offers refresh, the same as a
                        // main-frame load error.
                        dealWithWebError(view);
                    }
                });
        webView.setWebChromeClient(
                new WebChromeClient() {

                    public void onProgressChanged(WebView webView, int progress) {}

                    public void onReceivedTitle(WebView webView, String title) {}

                    @Override
                    public boolean onJsPrompt(
                            WebView view,
                            String url,
                            String message,
                            String defaultValue,
                            JsPromptResult result) {
                        // Page script sends actions as prompt(JSON). Example:
                        // {"action":"commit","msg":"ok"} passes "commit" to Action.valueOfString
                        // and "ok" as the message. A missing msg becomes "", and a non-string
                        // action is ignored.
                        if (!TextUtils.isEmpty(message)) {
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                Object action = jsonObject.opt("action");
                                if (action != null
                                        && action instanceof String
                                        && msdkJsCall != null) {
                                    msdkJsCall.onJSCall(
                                            IMSDKPopupWindowCallback.Action.valueOfString(
                                                    (String) action),
                                            jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                MSDKPopupLog.e("onJsPrompt, e = " + e.toString());
                            }
                        }
                        // The callback runs first; the default handling still decides the prompt
                        // result.
                        return super.onJsPrompt(view, url, message, defaultValue, result);
                    }
                });
        webView.setDownloadListener(
                new DownloadListener() {
                    public void onDownloadStart(
                            String url,
                            String userAgent,
                            String contentDisposition,
                            String mimeType,
                            long contentLength) {

                        // Download links open as an ACTION_VIEW intent in a new task, so another
                        // app handles the file.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        // Below API 17 page script can reach any public method of an added object; onJsPrompt
        // carries the page's actions there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this object to page script as __wxOpenSdk; from API 17 only the methods
            // marked @JavascriptInterface can be called.
            webView.addJavascriptInterface(this, "__wxOpenSdk");
        }
    }

    /**
     * Each step is caught on its own, so a failure in stopLoading or clearView still lets the page
     * blank and the refresh button appear.
     */
    private void dealWithWebError(WebView view) {
        try {
            view.stopLoading();
        } catch (Exception e) {
            MSDKPopupLog.e(TAG, e.toString());
        }
        try {
            view.clearView();
        } catch (Exception e) {
            MSDKPopupLog.e(TAG, e.toString());
        }
        // about:blank replaces the WebView's error page.
        view.loadUrl("about:blank");
        refreshBt.setVisibility(View.VISIBLE);

    }

    private void initViewSetting() {
        WebSettings webSettings = webView.getSettings();

        /**
         * 设置是否支持JavaScript脚本 <p> 默认情况下，WebView是禁止运行JavaScript的。 (WebSettings.setJavaScriptEnabled)
         */
        webSettings.setJavaScriptEnabled(true);

        /**
         * 设置是否支持插件 <br>
         * PluginState可选值：ON、ON_DEMAND、OFF。 <br>
         * (WebSettings.setPluginState)
         */
        webSettings.setPluginState(WebSettings.PluginState.ON);

        /**
         * 设置是否支持网页大小调整方向，以适应移动设备屏幕大小尺寸 <br>
         * (WebSettings.setUseWideViewPort)
         */
        webSettings.setUseWideViewPort(true);

        /**
         * 设置WebView如果包含超过了Widthscreen width的内容，是否正常加载编辑窗口。 <br>
         * (WebSettings.setLoadWithOverviewMode)
         */
        webSettings.setLoadWithOverviewMode(true);

        /**
         * 设置WebView是否支持缩放 <br>
         * (WebSettings.setSupportZoom)
         */
        webSettings.setSupportZoom(false);

        /**
         * 设置WebView使用内置的缩放机制 Default is false. <br>
         * (WebSettings.setBuiltInZoomControls)
         */
        webSettings.setBuiltInZoomControls(false);

        /**
         * 设置使用内置缩放机制时是否显示屏幕缩放控件 <br>
         * (WebSettings.setDisplayZoomControls)
         */
        webSettings.setDisplayZoomControls(true);

        /**
         * 不使用缓存，只从网络加载。 <br>
         * (WebSettings.LOAD_NO_CACHE)
         */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        /**
         * 设置WebView是否应该访问文件系统上的文件。 <br>
         * (WebSettings.setAllowFileAccess)
         */
        webSettings.setAllowFileAccess(true);

        /**
         * 设置JavaScript是否打开一个窗口 <br>
         * (WebSettings.setJavaScriptCanOpenWindowsAutomatically)
         */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /**
         * 设置是是否自动加载图像 <br>
         * (WebSettings.setLoadsImagesAutomatically)
         */
        webSettings.setLoadsImagesAutomatically(true);

        /**
         * 设置WebView使用的默认文本编码 <br>
         * (WebSettings.setDefaultTextEncodingName)
         */
        webSettings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content, such as images,
            // instead of blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /**
         * 设置是否保存密码,默认false. <br>
         * (WebSettings.setSavePassword)
         */
        webSettings.setSavePassword(false);

        /**
         * 设置默认字体大小 <br>
         * (WebSettings.setDefaultFontSize)
         */
        webSettings.setDefaultFontSize(25);
    }

    /**
     * Clears the content and history, removes the WebView from its container, destroys it and sets
     * it to null. A second call does nothing.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 加载空内容
            webView.clearHistory();
            // 清除历史记录
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Called by page script on a background thread, not the UI thread, so the callback runs there
     * too. Example: msg "ok" is sent as COMMIT with {"action":"confirm","msg":"ok"}.
     */
    @JavascriptInterface
    public void onConfirm(String msg) {
        if (msdkJsCall != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "confirm");
                jsonObject.put("msg", msg);
                msdkJsCall.onJSCall(
                        IMSDKPopupWindowCallback.Action.COMMIT, jsonObject.toString());
            } catch (JSONException e) {
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public void onReject(String msg) {
        if (msdkJsCall != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "reject");
                jsonObject.put("msg", msg);
                msdkJsCall.onJSCall(
                        IMSDKPopupWindowCallback.Action.COMMIT, jsonObject.toString());
            } catch (JSONException e) {
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public void onCancel(String msg) {
        if (msdkJsCall != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "cancel");
                jsonObject.put("msg", msg);
                msdkJsCall.onJSCall(
                        IMSDKPopupWindowCallback.Action.COMMIT, jsonObject.toString());
            } catch (JSONException e) {
                MSDKPopupLog.e(e.toString());
            }
        }
    }

    @JavascriptInterface
    public String onGetWording() {
        return "";
    }
}
