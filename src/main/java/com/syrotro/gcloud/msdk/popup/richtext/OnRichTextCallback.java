package com.syrotro.gcloud.msdk.popup.richtext;

/**
 * Receives the rich-text dialog's clicks: the close icon and the two buttons.
 */
public interface OnRichTextCallback {
    void onClose();

    void onNegative();

    void onPositive();
}
