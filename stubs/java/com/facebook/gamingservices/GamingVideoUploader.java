// Stand-in for the Facebook SDK (outside code): uploads a local video file to the player's gaming
// media library as a Graph request (see GraphRequest: kept, answered by a test or the example).
package com.facebook.gamingservices;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.GraphRequest;

import java.io.File;
import java.io.FileNotFoundException;

public class GamingVideoUploader {
    public GamingVideoUploader(Context context) {
    }

    public void uploadToMediaLibrary(String caption, Uri video, GraphRequest.OnProgressCallback callback) throws FileNotFoundException {
        if (video.getPath() == null || !new File(video.getPath()).isFile()) {
            throw new FileNotFoundException(video.toString());
        }
        Bundle parameters = new Bundle();
        parameters.putString("caption", caption);
        parameters.putParcelable("video", video);
        new GraphRequest("me/videos", parameters, callback).executeAsync();
    }
}
