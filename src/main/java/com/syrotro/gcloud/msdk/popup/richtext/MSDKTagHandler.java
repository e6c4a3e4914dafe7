package com.syrotro.gcloud.msdk.popup.richtext;

import android.text.Editable;

import org.xml.sax.Attributes;

/**
 * Gives the popup's rich text its lists where Html has none of its own (before API 24): each li
 * starts a new line with a bullet, and a ul starts and ends on a line of its own. Every other tag
 * is left to Html.
 */
public class MSDKTagHandler implements WrapperTagHandler {
    private static final String TAG_UL = "ul";
    private static final String TAG_LI = "li";

    public MSDKTagHandler(MSDKHtmlView htmlView) {
    }

    @Override
    public void beforeSystemHandleTag(boolean opening, String tag, Editable output, Attributes attributes) {
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (TAG_UL.equalsIgnoreCase(tag)) {
            startLine(output);
            return true;
        }
        if (TAG_LI.equalsIgnoreCase(tag)) {
            startLine(output);
            if (opening) {
                output.append("\u2022 ");
            }
            return true;
        }
        return false;
    }

    @Override
    public void behindSystemHandleTag(boolean opening, String tag, Editable output, Attributes attributes) {
    }

    private static void startLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
