/*
 * Checks the WeChat helpers that turn a file path into something a share request can use, and a
 * TDI auth buffer into text. With no WeChat package installed, getFileUri returns the path itself,
 * or an empty string when the file does not exist. Once a WeChat package with the given version
 * code is installed, it returns a content URI under the fileprovider authority, with the file
 * under files/.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.modelmsg.SendTdiAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatFileProviderTest {
    @Test
    public void contentUriWhenWeChatSupportsItElseThePath() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "wx1", false);
        File file = new File(activity.getFilesDir(), "share.png");
        // Creates an empty file so that the path exists.
        new FileOutputStream(file).close();

        assertEquals(file.getPath(), WeChatFileProvider.getFileUri(activity, api, file.getPath(), "1"));
        // The same call on a path with no file returns an empty string.
        assertEquals("", WeChatFileProvider.getFileUri(activity, api, file.getPath() + ".gone", "1"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 654314752;
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        assertEquals("content://com.syrotro.gcloud.msdk.core.wechat.fileprovider/files/share.png",
                WeChatFileProvider.getFileUri(activity, api, file.getPath(), "1"));
    }

    @Test
    public void tdiBufferAsBase64() {
        SendTdiAuth.Resp resp = new SendTdiAuth.Resp();
        resp.tdiAuthBuffer = new byte[]{1, 2, 3};
        // The bytes 01 02 03 encode to "AQID", and the expected string ends with a newline.
        assertEquals("AQID\n", WeChatUtils.getBase64StringFromBaseResp(resp));
        // A null response gives an empty string.
        assertEquals("", WeChatUtils.getBase64StringFromBaseResp(null));
    }
}
