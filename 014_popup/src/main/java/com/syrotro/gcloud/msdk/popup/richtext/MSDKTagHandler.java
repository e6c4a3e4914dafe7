package com.syrotro.gcloud.msdk.popup.richtext;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;

import org.xml.sax.Attributes;

import java.util.ArrayDeque;

/**
 * Adds what Html leaves out of the popup's rich text: the size attribute of a font tag, in sp,
 * applied with MSDKFontsizeSpan. Html itself still handles the tag's colour and face.
 */
public class MSDKTagHandler implements WrapperTagHandler {
    private static final String TAG_FONT = "font";
    private static final String ATTR_SIZE = "size";

    private final MSDKHtmlView htmlView;
    // One entry per open font tag: its start in the output and its size in px, or -1 for none.
    private final ArrayDeque<float[]> fontStack = new ArrayDeque<>();

    public MSDKTagHandler(MSDKHtmlView htmlView) {
        this.htmlView = htmlView;
    }

    @Override
    public void beforeSystemHandleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (!opening || !TAG_FONT.equalsIgnoreCase(tag)) {
            return;
        }
        float size = -1;
        String sizeStr = attributes == null ? null : attributes.getValue(ATTR_SIZE);
        if (!TextUtils.isEmpty(sizeStr)) {
            try {
                size = Float.parseFloat(sizeStr.trim())
                        * htmlView.getResources().getDisplayMetrics().scaledDensity;
            } catch (NumberFormatException e) {
                size = -1;
            }
        }
        fontStack.push(new float[]{output.length(), size});
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        return false;
    }

    @Override
    public void behindSystemHandleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening || !TAG_FONT.equalsIgnoreCase(tag) || fontStack.isEmpty()) {
            return;
        }
        float[] font = fontStack.pop();
        int start = (int) font[0];
        if (font[1] > 0 && start < output.length()) {
            output.setSpan(new MSDKFontsizeSpan(font[1]), start, output.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
