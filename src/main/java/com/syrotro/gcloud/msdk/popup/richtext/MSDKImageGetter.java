/*
 * Chooses an image loader by the form of an Html image source: web links go to
 * HtmlHttpImageGetter, data URIs to the Base64 getter, and any other source is treated as a
 * resource name.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.popup.utils.CommonUtils;

public class MSDKImageGetter implements Html.ImageGetter {

    private HtmlResImageGetter resImageGetter;
    private HtmlHttpImageGetter httpImageGetter;
    private HtmlBase64ImageGetter base64ImageGetter;

    public MSDKImageGetter(TextView textView) {
        resImageGetter = new HtmlResImageGetter(textView.getContext());
        httpImageGetter = new HtmlHttpImageGetter(textView);
        base64ImageGetter = new HtmlBase64ImageGetter(textView.getContext());
    }

    @Override
    public Drawable getDrawable(String source) {
        // An empty or null source produces no image.
        if(TextUtils.isEmpty(source)) {
            return null;
        }
        //网络图片
        if(CommonUtils.isLink(source)) {
            return httpImageGetter.getDrawable(source);
        //bese64格式的图片才处理
        } else if(source.startsWith("data:image/")){
            // For a source such as data:image/png;base64,... this strips everything up to the
            // comma, so the Base64 getter receives only the payload.
            source = source.replaceAll("data:image/(.*);base64,", "");
            return base64ImageGetter.getDrawable(source);
        }
        return resImageGetter.getDrawable(source);
    }
}
