/*
 * read and readAssets load their bytes through readAll, which closes the stream it is given
 * whether or not reading fails, so callers open streams but never close them. Failures are logged
 * and come back as null or false, never as exceptions.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Whole-file reads and writes. A missing or empty file reads as null; write creates the parent
 * folders first, since nothing else makes the popup folders under the files dir.
 */
public class FileUtils {
    public static byte[] read(File file) {
        // Empty files give null here, so a caller never gets a zero-length array.
        if (file == null || !file.isFile() || file.length() <= 0) {
            return null;
        }
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            MSDKPopupLog.e("FileUtils.read failed: " + e);
        }
        return null;
    }

    public static boolean write(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        // exists is checked first because mkdirs returns false for a folder that is already there.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            MSDKPopupLog.e("FileUtils.write failed: can not mkdirs " + parent);
            return false;
        }
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates an existing file, so the data replaces the old contents
            // instead of being appended.
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            return true;
        } catch (IOException e) {
            MSDKPopupLog.e("FileUtils.write failed: " + e);
            return false;
        } finally {
            try {
                CloseableUtils.closeIO(fos);
            } catch (IOException e) {
                MSDKPopupLog.e("FileUtils.write, closeIO failed: " + e);
            }
        }
    }

    public static byte[] readAssets(Context context, String assetPath) {
        try {
            byte[] data = readAll(context.getAssets().open(assetPath));
            // An empty asset also gives null, the same as read does for an empty file.
            return data.length > 0 ? data : null;
        } catch (IOException e) {
            MSDKPopupLog.e("FileUtils.readAssets failed: " + e);
        }
        return null;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            // read blocks until at least one byte is available or returns -1 at the end, so the
            // loop ends only at the end of the stream.
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } finally {
            CloseableUtils.closeIO(is);
        }
    }
}
