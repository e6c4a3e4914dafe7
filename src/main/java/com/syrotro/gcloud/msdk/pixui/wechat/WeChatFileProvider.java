/*
 * Turns a local file path into a string WeChat can open. It returns a content Uri from this app's
 * FileProvider when the installed WeChat and the device are both new enough, and otherwise the
 * plain path. The Uri uses the authority packageName + ".wechat.fileprovider", which needs a
 * matching provider declared in the manifest.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

public class WeChatFileProvider extends FileProvider {
    private static final int MSDK_WECHAT_FILE_PROVIDER_SUPPORT_VERSION = 654314752;
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    public static String getFileUri(Activity activity, IWXAPI iwxapi, String filePath, String seqID) {
        // A null, empty or nonexistent path returns "", so callers can tell failure apart from a
        // real path.
        if (filePath == null || filePath.length() == 0) {
            Log.e("WeChatFileProvider", "filePath is null or empty");
            return "";
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("WeChatFileProvider", "file not exists");
            return "";
        }
        // Both must hold: the API level reported by the installed WeChat is at least the threshold
        // constant, and Android is N or later.
        if (iwxapi.getWXAppSupportAPI() >= MSDK_WECHAT_FILE_PROVIDER_SUPPORT_VERSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("WeChatFileProvider", " API version match, return Uri");
            try {
                String authority = activity.getPackageName() + ".wechat.fileprovider";
                Uri uri = FileProvider.getUriForFile(activity, authority, file);
                // Grants read access on this one Uri to the com.tencent.mm package.
                activity.grantUriPermission(WECHAT_PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri.toString();
            } catch (Exception e) {
                Log.e("WeChatFileProvider", e.getMessage());
            }
        }
        Log.d("WeChatFileProvider", " API version not match, return file path");
        return file.getPath();
    }
}
