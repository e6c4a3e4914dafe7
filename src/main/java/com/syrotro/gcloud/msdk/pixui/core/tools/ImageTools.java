/*
 * Turns base64-encoded images into files or Bitmaps and pairs them with a list of image URIs. Each
 * public convertBase64ToImage overload does its work on a new thread. Two of them first write
 * every base64 entry to its matching path through the private list saveBitmap, which relies on the
 * single-file saveBitmap. Next, each URI that Patterns.WEB_URL matches takes the next saved path
 * or decoded Bitmap in order, and any other URI is treated as a local file path. imageCompress
 * separately shrinks a Bitmap to a side limit.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Patterns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageTools {

    /**
     * Encodes at quality 100, choosing the format from the end of path: "jpg" or "jpeg" gives
     * JPEG, "webp" gives WEBP, and anything else gives PNG. The check is case-sensitive and needs
     * no dot, so "a.JPG" is saved as PNG. On failure the partly written file is deleted and the
     * exception is rethrown. The stream is always closed, and a close error is only logged.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws Exception {
        File tempFile = new File(path);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(tempFile);
            if (path.endsWith("jpg") || path.endsWith("jpeg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else if (path.endsWith("webp")) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            fos.flush();
        } catch (Exception e) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MSDKLog.e("", "saveBitmap with error: " + e.getMessage());
                }
            }
        }
    }


    /**
     * Saves base64[i] to paths[i], so paths needs at least as many entries as base64. Data that
     * isn't an image makes decodeByteArray return null, and the save then fails. A failed save
     * deletes every file named in paths, including ones already written in this loop, then
     * rethrows.
     */
    private static void saveBitmap(ArrayList<String> base64, ArrayList<String> paths) throws Exception {
        for (int i = 0; i < base64.size(); i++) {
            byte[] decodedBytes = Base64.decode(base64.get(i), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            String path = paths.get(i);
            try {
                saveBitmap(bitmap, path);
            } catch (Exception e) {
                for (String temp : paths) {
                    File file = new File(temp);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                throw e;
            }
        }
    }

    /**
     * Runs on a new thread, so the callback fires on that thread: onError if a save fails, else
     * onSuccess.
     */
    public static void convertBase64ToImage(final ArrayList<String> base64Arr, final ArrayList<String> paths,
                                            final ArrayList<String> allUris, final IGetImagePathAndBitmapCallback getImagePathCallback) {
        Thread savingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveBitmap(base64Arr, paths);
                } catch (Exception e) {
                    if (getImagePathCallback != null) {
                        getImagePathCallback.onError(e.getMessage());
                    }
                    return;
                }
                // Each web URL takes the next saved path in order, and other URIs map to
                // themselves. For example, URIs [web A, local B, web C] with paths [p0, p1] give
                // A→p0, B→B, C→p1. Every value is then decoded from disk, and decodeFile gives
                // null for a missing or unreadable file.
                HashMap<String, String> pathMap = new HashMap<>();
                HashMap<String, Bitmap> bitmapMap = new HashMap<>();
                int index = 0;
                for (int i = 0; i < allUris.size(); i++) {
                    String path = "";
                    if (Patterns.WEB_URL.matcher(allUris.get(i)).matches()) {
                        path = paths.get(index);
                        index++;
                    } else {
                        path = allUris.get(i);
                    }
                    pathMap.put(allUris.get(i), path);
                    bitmapMap.put(allUris.get(i), BitmapFactory.decodeFile(path));
                }
                if (getImagePathCallback != null) {
                    getImagePathCallback.onSuccess(pathMap, bitmapMap);
                }
            }
        });

        savingThread.start();
    }

    /**
     * Saves the same way as the overload above, also on a new thread. On success it rewrites
     * allUris in place, replacing the k-th web URL with paths[k], and hands that same list to
     * onSuccess, so the caller's list changes as well.
     */
    public static void convertBase64ToImage(final ArrayList<String> base64Arr, final ArrayList<String> paths,
                                            final ArrayList<String> allUris, final IGetImagePathCallback getImagePathCallback) {
        Thread savingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveBitmap(base64Arr, paths);
                } catch (Exception e) {
                    if (getImagePathCallback != null) {
                        getImagePathCallback.onError(e.getMessage());
                    }
                    return;
                }

                int index = 0;
                for (int i = 0; i < allUris.size(); i++) {
                    if (Patterns.WEB_URL.matcher(allUris.get(i)).matches()) {
                        allUris.set(i, paths.get(index));
                        index++;
                    }
                }
                if (getImagePathCallback != null) {
                    getImagePathCallback.onSuccess(allUris);
                }
            }
        });

        savingThread.start();
    }

    /**
     * Decodes in memory on a new thread and writes no files. The k-th web URL gets the Bitmap from
     * base64Arr[k], so base64Arr needs an entry for each web URL. Other URIs are decoded from
     * disk.
     */
    public static void convertBase64ToImage(final ArrayList<String> base64Arr, final ArrayList<String> paths,
                                            final ArrayList<String> allUris, final IGetBitmapCallback getBitmapCallback) {
        Thread savingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap[] bitmapsFromBase64 = new Bitmap[base64Arr.size()];
                HashMap<String, Bitmap> bitmapMap = new HashMap<>();
                for (int i = 0; i < base64Arr.size(); i++) {
                    byte[] decodedBytes = Base64.decode(base64Arr.get(i), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    bitmapsFromBase64[i] = bitmap;
                }
                int index = 0;
                for (int i = 0; i < allUris.size(); i++) {
                    String uri = allUris.get(i);
                    if (Patterns.WEB_URL.matcher(uri).matches()) {
                        bitmapMap.put(uri, bitmapsFromBase64[index]);
                        index++;
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(uri);
                        bitmapMap.put(uri, bitmap);
                    }
                }
                if (getBitmapCallback != null) {
                    getBitmapCallback.onSuccess(bitmapMap);
                }
            }
        });

        savingThread.start();
    }

    /**
     * Both maps are keyed by the original URI; onError receives the message of the exception that
     * stopped the save.
     */
    public interface IGetImagePathAndBitmapCallback {
        void onSuccess(HashMap<String, String> imagePathMap, HashMap<String, Bitmap> bitmapMap);

        void onError(String message);
    }

    /**
     * Receives allUris with its web URLs replaced by the saved paths.
     */
    public interface IGetImagePathCallback {
        void onSuccess(ArrayList<String> readyUris);

        void onError(String message);
    }


    public interface IGetBitmapCallback {
        void onSuccess(HashMap<String, Bitmap> bitmapMap);

        void onError(String message);
    }


    /**
     * Shrinks the image so neither side exceeds sqrt(maxImageSizeInKB) pixels, keeping the aspect
     * ratio; a limit of 10000 allows 100 pixels per side. An image already within the limit comes
     * back as the same object. Otherwise the result is a new filtered Bitmap, and the input is
     * left to the caller.
     */
    public static Bitmap imageCompress(Bitmap decodeEncodedImage, int maxImageSizeInKB) {
        double ratio = Math.sqrt(maxImageSizeInKB);
        if (decodeEncodedImage.getWidth() > ratio || decodeEncodedImage.getHeight() > ratio) {
            Matrix matrix = new Matrix();
            // min() scales by the smaller ratio, so the longer side lands on the limit. With limit
            // 100, 400x200 gives scale 0.25 and becomes 100x50.
            double scale = Math.min(ratio / decodeEncodedImage.getWidth(), ratio / decodeEncodedImage.getHeight());
            matrix.postScale((float) scale, (float) scale);
            decodeEncodedImage = Bitmap.createBitmap(decodeEncodedImage, 0, 0,
                    decodeEncodedImage.getWidth(), decodeEncodedImage.getHeight(), matrix, true);
        }

        return decodeEncodedImage;
    }
}
