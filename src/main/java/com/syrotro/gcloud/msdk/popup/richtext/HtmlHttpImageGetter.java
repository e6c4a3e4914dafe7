/*
 * Each getDrawable call returns a new UrlDrawable placeholder and starts its own thread, which
 * downloads and decodes the URL. On success that thread posts back to the text view, which sizes
 * the placeholder, gives it the decoded image and sets the text again. When the download or the
 * decode fails, nothing is posted, so the placeholder stays empty and takes up no space.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.popup.utils.CloseableUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Html asks for images on the UI thread, so a linked image is given as an empty drawable at once
 * and fetched on its own thread; once it has arrived the text view lays its text out again.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView textView;

    public HtmlHttpImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String url) {
        // Its bounds start empty, so the image span holding it takes no room until the picture is
        // known.
        final UrlDrawable urlDrawable = new UrlDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                Bitmap bitmap = null;
                try {
                    is = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    MSDKPopupLog.e("HtmlHttpImageGetter failed: " + e);
                } finally {
                    try {
                        CloseableUtils.closeIO(is);
                    } catch (IOException e) {
                        MSDKPopupLog.e("HtmlHttpImageGetter, closeIO failed: " + e);
                    }
                }
                // decodeStream returns null for data it cannot decode, and is stays null when the
                // connection fails; in either case nothing is posted.
                if (bitmap == null) {
                    return;
                }
                final Bitmap finalBitmap = bitmap;
                // post moves the view work onto the UI thread, the only thread allowed to touch
                // the view.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        DisplayMetrics dm = textView.getResources().getDisplayMetrics();
                        // The pixel size is divided by the screen density: a 300 by 120 bitmap on
                        // a density 2.0 screen is laid out 150 by 60.
                        int w = (int) (finalBitmap.getWidth() / dm.density);
                        int h = (int) (finalBitmap.getHeight() / dm.density);
                        Drawable drawable = new BitmapDrawable(textView.getResources(), finalBitmap);
                        drawable.setBounds(0, 0, w, h);
                        // The span measures itself from the placeholder's bounds, so these must
                        // change as well, not just the inner drawable's.
                        urlDrawable.setBounds(0, 0, w, h);
                        urlDrawable.drawable = drawable;
                        textView.setText(textView.getText());
                    }
                });
            }
        }).start();
        return urlDrawable;
    }

    /**
     * Draws the fetched image once there is one, nothing before.
     */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
