/*
 * A TextView that renders an HTML string with tappable links, images resolved by MSDKImageGetter,
 * and tags handled by an MSDKTagHandler wrapped in a WrapperContentHandler.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

public class MSDKHtmlView extends TextView {

    private MSDKImageGetter imageGetter;
    private WrapperContentHandler wrapperContentHandler;

    public MSDKHtmlView(Context context) {
        super(context);
        initView();
    }

    public MSDKHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MSDKHtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so link handling and the image getter are in place before any
     * setHTML call.
     */
    protected void initView() {
        // 支持html文本中a链接跳转
        setMovementMethod(LocalLinkMovementMethod.getInstance());
        imageGetter = new MSDKImageGetter(this);
    }

    public void setHTML(String html) {

        // Returns to the top so new content is not shown at the previous scroll offset.
        this.scrollTo(0, 0);

        MSDKTagHandler tagHandler = new MSDKTagHandler(this);

        wrapperContentHandler = new WrapperContentHandler(tagHandler);
        Spanned spanned;
        //不支持img，ul和li，需要自定义taghandler进行支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html,
                    Html.FROM_HTML_MODE_COMPACT,
                    imageGetter, wrapperContentHandler);
        } else {
            spanned = Html.fromHtml(html, imageGetter, wrapperContentHandler);
        }
        setText(spanned);
    }

}
