/*
 * Declares three hooks that all receive the opening flag, the tag name, the output text and the
 * tag's attributes; only handleTag returns a result.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.text.Editable;

import org.xml.sax.Attributes;

public interface WrapperTagHandler {

    void beforeSystemHandleTag(boolean opening, String tag, Editable output, Attributes attributes);

    boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);

    void behindSystemHandleTag(boolean opening, String tag, Editable output,Attributes attributes);

}
