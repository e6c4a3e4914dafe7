/*
 * Reading a content Uri is handed to CommonTools.readParcelFile; isFileExist gives false for a
 * null path instead of throwing.
 */
package com.syrotro.gcloud.msdk.tools;

import android.content.Context;
import android.net.Uri;

import com.syrotro.gcloud.msdk.pixui.core.tools.CommonTools;

import java.io.File;

public class FileUtils {

    public static byte[] readParcelFile(Context context, Uri uri) {
        return CommonTools.readParcelFile(context, uri);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
