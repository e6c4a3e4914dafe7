package com.syrotro.gcloud.msdk.pixui.core.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.tools.IT;
import com.syrotro.gcloud.msdk.pixui.core.tools.ImageTools;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLoginRetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 25: the file and image helpers round-trip their data. */
@RunWith(RobolectricTestRunner.class)
public class MSDKFileTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        PixuiHost.reset();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        MSDKPlatform.setActivityCur(activity);
    }

    @Test
    public void filesRoundTripAsBase64AndBytes() {
        byte[] data = {0, 1, 2, (byte) 255};
        String path = new File(activity.getFilesDir(), "ret.bin").getPath();
        assertTrue(MSDKFile.writeFile(path, Base64.encodeToString(data, Base64.DEFAULT)));
        assertArrayEquals(data, Base64.decode(MSDKFile.readFile(path), Base64.DEFAULT));
        assertArrayEquals(data, MSDKFile.readFileWithReturnByte(path));
        assertArrayEquals(data, MSDKLoginRetUtils.readFile("ret.bin", true));
        assertNull(MSDKLoginRetUtils.readFile("missing.bin", true));
        assertTrue(MSDKFile.readAsset(activity, "MSDKConfig.ini").contains("MSDK_GAME_ID"));

        // Bad Base64 fails, leaving the file truncated.
        assertFalse(MSDKFile.writeFile(path, "not*base64"));
        assertEquals(0, MSDKFile.readFileWithReturnByte(path).length);
    }

    @Test
    public void imagesRoundTripThroughBase64AndLocalFiles() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String saved = new File(activity.getFilesDir(), "a.png").getPath();
        ArrayList<String> uris = new ArrayList<>(Arrays.asList("https://example.com/a.png", "/local/b.png"));
        final ArrayList<String> ready = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        ImageTools.convertBase64ToImage(new ArrayList<>(Arrays.asList(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))),
                new ArrayList<>(Arrays.asList(saved)), uris, new ImageTools.IGetImagePathCallback() {
                    public void onSuccess(ArrayList<String> readyUris) {
                        ready.addAll(readyUris);
                        done.countDown();
                    }

                    public void onError(String message) {
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(saved, "/local/b.png"), ready);
        assertEquals(4, BitmapFactory.decodeFile(saved).getWidth());

        File jpeg = IT.saveBitmapToLocal(activity, bitmap, "shots", "s_", 150);
        assertTrue(jpeg.getName().startsWith("s_") && jpeg.getName().endsWith(".jpeg"));
        assertEquals(2, BitmapFactory.decodeFile(jpeg.getPath()).getHeight());
    }
}
