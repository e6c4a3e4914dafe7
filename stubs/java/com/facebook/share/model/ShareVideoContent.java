// Stand-in for the Facebook SDK (outside code): a shared video.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        super(builder);
        video = builder.video;
    }

    public ShareVideo getVideo() {
        return video;
    }

    /**
     * The SDK's builder also sets a title, a description and a preview photo.
     */
    public static final class Builder extends ShareContent.Builder<Builder> {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
