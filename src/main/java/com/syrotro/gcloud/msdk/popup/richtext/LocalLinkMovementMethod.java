package com.syrotro.gcloud.msdk.popup.richtext;

import android.text.method.LinkMovementMethod;

/**
 * Opens the links of the popup's HTML text when they are tapped.
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {
    private static LocalLinkMovementMethod instance;

    public static LocalLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LocalLinkMovementMethod();
        }
        return instance;
    }
}
