/*
 * Reads a whole file into a byte array. readFile resolves the name through getAbsoluteFilePath,
 * confirms the file exists through isFileExist, and then copies the bytes. A missing file or a
 * read error gives null.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.app.Activity;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MSDKLoginRetUtils {
  // 文件读取 ================================
    private static final String MSDK_SHARE_PREFERENCE_FILE_NAME = "itop";
    /**
     * Gives null when the file is missing or reading fails, and an empty array for an existing
     * empty file. Bytes are copied in 4 KB chunks until read reports end of stream.
     */
    public static byte[] readFile(String fileName,  boolean isInternal) {
        byte[] dataBuf = null;
        // 先读取是否存在文件，无文件直接返回
        String existingPath = isFileExist(fileName, isInternal, false);
        if (existingPath.isEmpty()) {
            return dataBuf;
        }
        // 获取文件绝对路径
        File file = getAbsoluteFilePath(fileName, isInternal);
        FileInputStream fis = null;
        ByteArrayOutputStream outputStream = null;
        try {
            fis = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            //创建储存数组
            byte[] tmp = new byte[4 * 1024];
            int len = -1;
            //将读取数据放在自定义的ArrayOutputStream中
            while ((len = fis.read(tmp)) > 0) {
                outputStream.write(tmp, 0, len);
            }
            //将流转为字节数组
            dataBuf = outputStream.toByteArray();

        } catch (Exception e) {
            MSDKLog.e("", "read file with error: " + e.getMessage());
        } finally {
            //关闭流
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    MSDKLog.e("", "read file with close error: " + e.getMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    MSDKLog.e("", "read file with close error: " + e.getMessage());
                }
            }
        }
        return dataBuf;
    }

    /**
     * Returns the absolute path if the file exists, otherwise "". Because && binds tighter than
     * ||, createNewFile runs only when the file is missing and isCreate is true; readFile passes
     * false, so nothing is created.
     */
    private static String isFileExist(String fileName, boolean isInternal,boolean isCreate) {
        String existingPath = "";
        try {
            File file = getAbsoluteFilePath(fileName, isInternal);
            if (file.exists() || isCreate && file.createNewFile()) {
                existingPath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            MSDKLog.e("", e.getMessage());
        }
        return existingPath;
    }

    /**
     * A name that already points to an existing regular file, absolute or relative to the working
     * directory, is used as is. Otherwise the name is joined to the SDK folder, so "login.dat"
     * with isInternal true becomes <filesDir>/login.dat.
     */
    private static File getAbsoluteFilePath(String fileName, boolean isInternal) {
        File ret = new File(fileName);
        if (!ret.isFile()) {
            StringBuilder pathSB = new StringBuilder();
            String path = filePathForMSDK(isInternal);
            pathSB.append(path);
            pathSB.append(File.separator);
            pathSB.append(fileName);
            ret = new File(pathSB.toString());
        }
        return ret;
    }

    /**
     * Needs a current Activity from MSDKPlatform. External mode uses the app's external files dir
     * "itop" and falls back to the internal files dir when getExternalFilesDir returns null.
     */
    private static String filePathForMSDK(boolean isInternal) {
        Activity activity =  MSDKPlatform.getActivityCur();
        File file ;
        if (isInternal) {
            file = activity.getFilesDir();
        } else {
            file = activity.getExternalFilesDir(MSDK_SHARE_PREFERENCE_FILE_NAME);
            if (file == null) {
                file = activity.getFilesDir();
            }
        }
        return file.toString();
    }
}
