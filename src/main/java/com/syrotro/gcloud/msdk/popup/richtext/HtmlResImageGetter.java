/*
 * Resolves an Html image source as the name of a drawable resource, which ResUtils looks up in the
 * stored context.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.syrotro.gcloud.msdk.popup.utils.ResUtils;

public class HtmlResImageGetter implements Html.ImageGetter {

    private Context context;

    public HtmlResImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        return ResUtils.getDrawable(context, source);
    }
}
