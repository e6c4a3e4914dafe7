/*
 * Checks that the pixui file helpers write Base64 and read it back as Base64 or raw bytes. It also
 * checks that the image helpers save Base64 images to files and report them through callbacks from
 * a separate saving thread. Tests wait on latches for those callbacks. Recorder also joins the
 * saving thread, so callbacks after the first are caught. Each test starts from PixuiHost.reset()
 * and a fresh current activity.
 */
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
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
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
        // Static pixui state survives between Robolectric tests, so it is reset before the
        // activity is made current.
        PixuiHost.reset();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // MSDKLoginRetUtils.readFile with a bare name reads from this activity's files directory,
        // where the test writes ret.bin.
        MSDKPlatform.setActivityCur(activity);
    }

    @Test
    public void filesRoundTripAsBase64AndBytes() {
        // 0 and (byte) 255, which is -1 as a Java byte, cover both ends of the byte range.
        byte[] data = {0, 1, 2, (byte) 255};
        String path = new File(activity.getFilesDir(), "ret.bin").getPath();
        // writeFile takes Base64 text and stores the decoded bytes; readFile turns them back into
        // Base64.
        assertTrue(MSDKFile.writeFile(path, Base64.encodeToString(data, Base64.DEFAULT)));
        assertArrayEquals(data, Base64.decode(MSDKFile.readFile(path), Base64.DEFAULT));
        assertArrayEquals(data, MSDKFile.readFileWithReturnByte(path));
        // A missing file gives null rather than an empty array.
        assertArrayEquals(data, MSDKLoginRetUtils.readFile("ret.bin", true));
        assertNull(MSDKLoginRetUtils.readFile("missing.bin", true));
        // The asset is read as text and must contain the MSDK_GAME_ID key.
        assertTrue(MSDKFile.readAsset(activity, "MSDKConfig.ini").contains("MSDK_GAME_ID"));

        // Bad Base64 fails, leaving the file truncated.
        assertFalse(MSDKFile.writeFile(path, "not*base64"));
        // The four bytes written above are gone; the failed write leaves a zero-length file, not
        // the old data.
        assertEquals(0, MSDKFile.readFileWithReturnByte(path).length);
    }

    @Test
    public void imagesRoundTripThroughBase64AndLocalFiles() throws Exception {
        // A 4x2 bitmap keeps width and height distinct, so the checks below show which side
        // survived the round-trip.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String saved = new File(activity.getFilesDir(), "a.png").getPath();
        // The remote URI is replaced by the saved path, in order, while the local path passes
        // through unchanged.
        ArrayList<String> uris = new ArrayList<>(Arrays.asList("https://example.com/a.png", "/local/b.png"));
        final ArrayList<String> ready = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The lists line up by index: the one Base64 image, its save path, and the URIs to
        // resolve.
        ImageTools.convertBase64ToImage(new ArrayList<>(Arrays.asList(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))),
                new ArrayList<>(Arrays.asList(saved)), uris, new ImageTools.IGetImagePathCallback() {
                    public void onSuccess(ArrayList<String> readyUris) {
                        ready.addAll(readyUris);
                        done.countDown();
                    }

                    // Errors are not recorded, so a failure shows as the latch timing out after 10
                    // seconds.
                    public void onError(String message) {
                    }
                });
        // The callback comes from another thread, so the test blocks until it counts the latch
        // down.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(saved, "/local/b.png"), ready);
        assertEquals(4, BitmapFactory.decodeFile(saved).getWidth());

        // The saved file gets the "s_" prefix and a .jpeg suffix; its height, 2, shows the bitmap
        // survived the JPEG save.
        File jpeg = IT.saveBitmapToLocal(activity, bitmap, "shots", "s_", 150);
        assertTrue(jpeg.getName().startsWith("s_") && jpeg.getName().endsWith(".jpeg"));
        assertEquals(2, BitmapFactory.decodeFile(jpeg.getPath()).getHeight());
    }

    @Test
    public void compressScalesTheLongerSideDownToTheLimit() {
        // The 400-by-50 bitmap, reduced with 10000 as the limit, comes back 100 wide.
        Bitmap small = ImageTools.imageCompress(Bitmap.createBitmap(400, 50, Bitmap.Config.ARGB_8888), 10000);
        assertEquals(100, small.getWidth());
    }

    @Test
    public void anEntryThatFailsToSaveReportsOnlyTheError() throws Exception {
        // Three bytes that are not an image, to be saved in a folder that doesn't exist, make this
        // single entry fail.
        ArrayList<String> image = new ArrayList<>(Arrays.asList(Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT)));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(new File(activity.getFilesDir(), "no-such-folder/a.png").getPath()));
        ArrayList<String> uris = new ArrayList<>(Arrays.asList("https://example.com/bad.png"));
        Recorder withBitmaps = new Recorder();
        // The casts pick the overload for each callback interface, so both reporting paths are
        // checked.
        ImageTools.convertBase64ToImage(image, paths, uris, (ImageTools.IGetImagePathAndBitmapCallback) withBitmaps);
        // Only "error" is recorded; no success follows the failure.
        assertEquals(Arrays.asList("error"), withBitmaps.awaitEnd());
        Recorder pathsOnly = new Recorder();
        ImageTools.convertBase64ToImage(image, paths, uris, (ImageTools.IGetImagePathCallback) pathsOnly);
        assertEquals(Arrays.asList("error"), pathsOnly.awaitEnd());
    }

    /** Records each callback of a save, then waits for the saving thread to end. */
    private static class Recorder implements ImageTools.IGetImagePathCallback, ImageTools.IGetImagePathAndBitmapCallback {
        /**
         * A Vector, because the saving thread adds while the test thread reads.
         */
        private final List<String> got = new Vector<>();
        private final CountDownLatch first = new CountDownLatch(1);
        /**
         * Volatile so the test thread sees the thread that the first callback stored.
         */
        private volatile Thread saver;

        private void record(String what) {
            got.add(what);
            // The thread that delivers a callback is taken as the saving thread, which awaitEnd
            // joins.
            saver = Thread.currentThread();
            first.countDown();
        }

        public void onSuccess(ArrayList<String> readyUris) {
            record("success");
        }

        public void onSuccess(HashMap<String, String> imagePathMap, HashMap<String, Bitmap> bitmapMap) {
            record("success");
        }

        public void onError(String message) {
            record("error");
        }

        List<String> awaitEnd() throws InterruptedException {
            assertTrue(first.await(10, TimeUnit.SECONDS));
            // Joining the saver waits out any later callback, so the list holds every callback
            // made, not just the first; the wait is capped at 10 seconds.
            saver.join(10000);
            return got;
        }
    }
}
