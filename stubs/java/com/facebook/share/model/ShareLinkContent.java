// Stand-in for the Facebook SDK (outside code): a shared link.
package com.facebook.share.model;

import android.net.Uri;

/**
 * The SDK reads the link back with getContentUrl; this stub has no getter.
 */
public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        super(builder);
        contentUrl = builder.contentUrl;
    }

    public static final class Builder extends ShareContent.Builder<Builder> {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
