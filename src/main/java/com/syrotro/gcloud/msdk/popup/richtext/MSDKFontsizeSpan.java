/*
 * A relative-size span whose constructor value is applied directly as the paint's text size, in
 * both measuring and drawing.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

public class MSDKFontsizeSpan extends RelativeSizeSpan {

    private final float fontSize;

    public MSDKFontsizeSpan(float proportion) {
        super(proportion);
        fontSize = proportion;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTextSize(fontSize);
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setTextSize(fontSize);
    }
}
