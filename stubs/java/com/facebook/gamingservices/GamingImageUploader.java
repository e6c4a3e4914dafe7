// Stand-in for the Facebook SDK (outside code): uploads an image to the player's gaming media
// library as a Graph request (see GraphRequest: kept, answered by a test or the example).
package com.facebook.gamingservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.GraphRequest;

public class GamingImageUploader {
    public GamingImageUploader(Context context) {
    }

    public void uploadToMediaLibrary(String caption, Bitmap image, boolean shouldLaunchMediaDialog, GraphRequest.OnProgressCallback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("caption", caption);
        parameters.putParcelable("image", image);
        parameters.putBoolean("launch_media_dialog", shouldLaunchMediaDialog);
        new GraphRequest("me/photos", parameters, callback).executeAsync();
    }
}
