/*
 * Turns a bare Base64 payload into a drawable for Html image tags, sized for the screen density,
 * and returns null when decoding fails so the image is left out.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

public class HtmlBase64ImageGetter implements Html.ImageGetter {

    private Context context;

    public HtmlBase64ImageGetter(Context context) {
        this.context = context;
    }

    /**
     * Any failure is logged and gives a null result, including a payload BitmapFactory cannot
     * read, which yields a null bitmap.
     */
    @Override
    public Drawable getDrawable(String source) {
        Base64Drawable base64Drawable = null;
        try {
            //解码
            byte[] decode = Base64.decode(source, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            // A 300x150 bitmap on a screen with density 2.0 gets bounds of 150x75 pixels.
            int w = (int) (bitmap.getWidth() / density);//将图片根据实际屏幕进行压缩
            int h = (int) (bitmap.getHeight() / density);

            base64Drawable = new Base64Drawable();
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, w, h);
            // The text layout measures the wrapper's own bounds, so they are set to match the
            // inner drawable's.
            base64Drawable.setBounds(0, 0, w, h);
            base64Drawable.drawable = drawable;

        } catch (Exception e) {
            MSDKPopupLog.e("getDrawable err: " + e.toString());
            base64Drawable = null;
        }
        return base64Drawable;
    }

    /**
     * Holds the decoded drawable and delegates drawing to it, and draws nothing while it is unset.
     */
    public class Base64Drawable extends BitmapDrawable {

        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

}
