/*
 * Static file helpers that convert between files and Base64 text or raw bytes. writeFile decodes
 * Base64 and writes the bytes, and readFile does the reverse. readAsset returns an asset's bytes
 * as a String, and readFileWithReturnByte returns a file's raw bytes. Errors are logged through
 * MSDKLog instead of thrown, so each method reports failure only through its return value.
 */
package com.syrotro.gcloud.msdk.pixui.core.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MSDKFile {

    public static boolean writeFile(String filePath, String data) {

        File file = new File(filePath);
        FileOutputStream fos = null;

        try {
            // FileOutputStream truncates an existing file, so the decoded bytes replace its
            // content. Malformed Base64 throws IllegalArgumentException, which is caught and
            // returns false. A failure while flushing or closing is only logged, and the method
            // still returns true.
            fos = new FileOutputStream(file);

            byte[] dataByte = Base64.decode(data, Base64.DEFAULT);
            fos.write(dataByte);

        } catch (Exception e) {
            MSDKLog.e("", "write file with error: " + e.getMessage());
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                MSDKLog.e("", "write file finally error : " + e.getMessage());
            }
        }
        return true;
    }

    public static String readFile(String filePath) {

        String content = "";

        FileInputStream fis = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] bytes = new byte[4096];
            int len;
            // Reads 4096-byte chunks until read returns -1 at end of file; for example, a
            // 10,000-byte file is read as 4096, 4096 and 1808 bytes.
            while ((len = fis.read(bytes)) > 0) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            // Base64.DEFAULT inserts line breaks into long output. Any error leaves the result as
            // the empty string, which is also what an empty file produces.
            content = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) {
            MSDKLog.e("", "read file with error: " + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    MSDKLog.e("", "read file with close error: " + e.getMessage());
                }
            }

            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    MSDKLog.e("", "read file with close error: " + e.getMessage());
                }
            }
        }

        return content;
    }


    public static String readAsset(Context ctx, String fileName) {
        if (ctx == null) {
            return "";
        }

        byte[] buffer = null;
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }

        InputStream is = null;
        try {
            AssetManager am = ctx.getAssets();
            is = am.open(fileName);
            // The buffer is sized from available() and filled with a single read call.
            buffer = new byte[is.available()];
            int bytesReadCount = is.read(buffer);
            if (bytesReadCount == -1) {
                MSDKLog.e("", "read file error");
            }
        } catch (Exception e) {
            MSDKLog.e("", "read file with error: " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                MSDKLog.e("", "read file with close error: " + e.getMessage());
            }
        }

        String content = "";
        if (buffer != null) {
            // new String decodes with the platform default charset. A null context, a null or
            // empty name, or a failure to open the asset all give the empty string.
            content = new String(buffer);
        }

        return content;
    }


    /**
     * 从文件中读取内容
     */
    public static byte[] readFileWithReturnByte(String filePath) {

        if (filePath == null || filePath.isEmpty()) {
            MSDKLog.e("", "readFileWithReturnByte error: file path is empty, return null");
            return null;
        }

        File file = new File(filePath);
        // Missing paths and directories give null before any stream is opened.
        if (!file.exists() || !file.isFile()) {
            MSDKLog.e("", "readFileWithReturnByte error: file is not exist, return null");
            return null;
        }

        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized from available() and filled with one read. An exception while
            // opening leaves bytes null, so callers must handle a null result.
            bytes = new byte[fis.available()];
            int bytesReadCount = fis.read(bytes);
            if (bytesReadCount == -1) {
                MSDKLog.e("", "read from file error");
            }

        } catch (Exception e) {
            MSDKLog.e("", "readFileWithReturnByte error: " + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                MSDKLog.e("", "readFileWithReturnByte error: " + e.getMessage());
            }
        }

        return bytes;
    }
}
