/*
 * Blocking HTTP helpers built on URLConnection: a file download that stages its data in a
 * temporary file, and GET and POST calls that read the whole body into a string. Both downloadFile
 * overloads turn their target into a directory and a file name and then call the three-argument
 * version. doGet and doPost catch IOException and return a Response carrying either the server's
 * status code or HTTP_STATE_CODE_IO_ERROR with the exception text. Every stream they open is
 * closed in a finally block through CloseableUtils.closeIO.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * http请求工具类
 */
public class HttpUtils {
    public static final int HTTP_STATE_CODE_SUCC = 0;
    /**
     * This value is negative, so it can never equal a real HTTP status code in a Response.
     */
    public static final int HTTP_STATE_CODE_IO_ERROR = -1;

    /**
     * content holds the body, decoded with the default charset, or the exception's text when
     * status is HTTP_STATE_CODE_IO_ERROR.
     */
    public static class Response {
        /**
         * Lets callers compare status with 200 without importing HttpURLConnection.
         */
        public static final int HTTP_OK = HttpURLConnection.HTTP_OK;

        public Response(int status, String content) {
            this.status = status;
            this.content = content;
        }

        public int status;
        public String content;
    }

    /**
     * 下载文件
     *
     * @param uri         文件地址
     * @param outFilePath 文件目标位置
     * @return true:下载完成 false:下载失败
     */
    public static boolean downloadFile(Uri uri, String outFilePath) {
        File file = new File(outFilePath);
        return downloadFile(uri, file);
    }

    /**
     * 下载文件
     *
     * @param uri     文件地址
     * @param outFile 文件目标位置
     * @return true:下载完成 false:下载失败
     */
    public static boolean downloadFile(Uri uri, File outFile) {
        // getParent is null for a bare name such as "a.png", so the next overload sees an empty
        // outDir and returns false.
        return downloadFile(uri, outFile.getParent(), outFile.getName());
    }

    /**
     * Writes to a temp file in outDir and renames it to fileName only after a complete transfer,
     * so a partial download never sits under the final name. Returns false for a null or empty
     * argument, a directory that cannot be created, an I/O error, or a rename that fails.
     */
    public static boolean downloadFile(Uri uri, String outDir, String fileName) {
        if (null == uri) {
            MSDKPopupLog.e("downloadFile failed: uri is null!");
            return false;
        }
        if (TextUtils.isEmpty(outDir)) {
            MSDKPopupLog.e("downloadFile failed: outDir is empty!");
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            MSDKPopupLog.e("downloadFile failed: fileName is empty!");
            return false;
        }

        File parent = new File(outDir);
        // mkdirs creates every missing level, so outDir may be nested several folders deep.
        if (null != parent && !parent.exists()) {
            if (!parent.mkdirs()) {
                MSDKPopupLog.e("downloadFile failed: can not mkdirs dir");
                return false;
            }
        }

        boolean bRet = false;
        InputStream is = null;
        FileOutputStream fos = null;
        File tmpFile = null;
        try {
            URL url = new URL(uri.toString());
            // For an http(s) URI, a status of 400 or above makes getInputStream throw. Control
            // then goes to the catch before any temp file exists.
            URLConnection connection = url.openConnection();
            is = connection.getInputStream();

            // Prefixing the current milliseconds keeps the temp name apart from fileName. At 12345
            // ms, pic.png is staged as 12345pic.png in the same directory, so the later rename
            // stays within one directory.
            tmpFile = new File(outDir, System.currentTimeMillis() + fileName);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            boolean bCreateRet = tmpFile.createNewFile();
            if (!bCreateRet) {
                MSDKPopupLog.e("downloadFile failed: can not create tmpFile");
                // Returning inside try still runs the finally block, which closes the input stream
                // already opened.
                return bRet;
            }

            fos = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024 * 4];
            int len;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // len bytes actually read.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            // This flag is set only after the last byte is flushed, so a partial copy is never
            // renamed.
            bRet = true;
        } catch (IOException e) {
            MSDKPopupLog.e("downloadFile failed: " + e.toString());
            // Removes the partial temp file so a failed transfer leaves nothing behind in outDir.
            if (null != tmpFile && tmpFile.exists()) {
                tmpFile.delete();
            }
        } finally {
            try {
                // Both streams are closed before the rename below, so the file is complete when it
                // takes its final name.
                CloseableUtils.closeIO(is, fos);
            } catch (IOException e) {
                MSDKPopupLog.e("closeIO failed: " + e.toString());
            }
        }
        if (bRet) {
            if (null != tmpFile && tmpFile.exists()) {
                boolean bRenameRet = tmpFile.renameTo(new File(outDir, fileName));
                // After a successful rename this path no longer exists. After a failed rename it
                // removes the staged copy.
                tmpFile.delete();
                return bRenameRet;
            } else {
                return false;
            }
        } else {
            return bRet;
        }
    }

    /***
     * doGet 操作
     */
    public static Response doGet(Uri uri) {
        Response response;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            // uri must be non-null, because a NullPointerException is not caught by the
            // IOException handler.
            URL url = new URL(uri.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            is = connection.getInputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            bos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            // This line is reached only after getInputStream succeeded, so the code is below 400,
            // for example 200.
            response = new Response(connection.getResponseCode(), bos.toString());
        } catch (IOException e) {
            MSDKPopupLog.e("doGet failed: " + e.toString());
            // Error statuses arrive here too, since getInputStream throws for 400 and above. The
            // caller then sees -1 rather than, say, 404.
            response = new Response(HTTP_STATE_CODE_IO_ERROR, e.toString());
        } finally {
            try {
                CloseableUtils.closeIO(is, bos);
            } catch (IOException e) {
                MSDKPopupLog.e("doGet, closeIO failed: " + e.toString());
            }
        }
        return response;
    }

    /***
     * doPost 操作
     * @param jsonData 上报内容
     */
    public static Response doPost(Uri uri, String jsonData) {
        Response response;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        BufferedWriter writer = null;
        try {
            URL url = new URL(uri.toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput must be true before getOutputStream, or the request body cannot be
            // written.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // jsonData must be non-null, because writing null throws a NullPointerException that
            // escapes the IOException catch.
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.connect();

            // Encodes the body as UTF-8 to match the charset declared in Content-Type.
            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            writer.write(jsonData);
            try {
                // Closing the writer flushes the buffered JSON and ends the request body. It has
                // to happen before getInputStream reads the reply.
                CloseableUtils.closeIO(writer);
            } catch (IOException e) {
                MSDKPopupLog.e("doPost, close writer failed: " + e.toString());
            }

            is = connection.getInputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            bos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            // Same status rule as doGet: getting here means the server answered with a code below
            // 400.
            response = new Response(connection.getResponseCode(), bos.toString());
        } catch (IOException e) {
            MSDKPopupLog.e("doPost failed: " + e.toString());
            response = new Response(HTTP_STATE_CODE_IO_ERROR, e.toString());
        } finally {
            try {
                CloseableUtils.closeIO(is, bos, writer);
            } catch (IOException e) {
                MSDKPopupLog.e("doPost, closeIO failed: " + e.toString());
            }
        }
        return response;
    }
}
