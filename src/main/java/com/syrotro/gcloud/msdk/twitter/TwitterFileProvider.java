/*
 * Empty subclass that gives the Twitter module its own FileProvider class.
 */
package com.syrotro.gcloud.msdk.twitter;

import android.support.v4.content.FileProvider;

public class TwitterFileProvider extends FileProvider {
}
