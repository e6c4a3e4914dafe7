package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Stand-in for the tweet composer (not served): show() opens the composer screen with the text,
 * link and image the builder was given.
 */
public class TweetComposer {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_URL = "url";

    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            intent = new Intent(context, ComposerScreen.class);
        }

        public Builder type(int type) {
            intent.putExtra(EXTRA_TYPE, type);
            return this;
        }

        public Builder text(String text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder url(URL url) {
            intent.putExtra(EXTRA_URL, url.toString());
            return this;
        }

        public Builder image(Uri image) {
            intent.putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        public void show() {
            context.startActivity(intent);
        }
    }
}
