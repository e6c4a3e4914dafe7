/*
 * Checks how IT.getConfigChannelID reads a channel id from the running app's own APK. A custom
 * activity reports a zip built by the test as its code path. In the v1 case the id is stored in
 * the zip comment. In the v2/v3 case an APK signing block holding an id-value pair under
 * ApkChannelTool.CHANNEL_ID is spliced in before the central directory. A zip with neither, or a
 * path to no file, gives "00000000".
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.tools.apkchannel.v2.ApkChannelTool;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: the channel id read from the app's own APK, v1 (zip comment) and v2/v3 (signing block). */
@RunWith(RobolectricTestRunner.class)
public class ITTest {

    /** The game activity, running from an APK the test made. */
    public static class GameActivity extends Activity {
        /**
         * Static and set by each test before the lookup, because the activity is created in setUp,
         * before the test picks its APK.
         */
        static File apk;

        @Override
        public String getPackageCodePath() {
            return apk.getPath();
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        PixuiHost.reset();
        // Registers the activity whose code path IT reads.
        MSDKPlatform.registerMSDKLifeCycle(Robolectric.buildActivity(GameActivity.class).create().get());
    }

    @Test
    public void channelReadFromV1CommentOrV2SigningBlock() throws Exception {
        // The comment has spaces around it; the expected result "ch-v1" shows that it is trimmed.
        GameActivity.apk = zip("v1.apk", " ch-v1 ");
        assertEquals("ch-v1", IT.getConfigChannelID("", false, false));

        GameActivity.apk = withSigningBlock(zip("v2.apk", null), "ch-v2");
        // With the signing block present, both of these flag combinations return its id.
        assertEquals("ch-v2", IT.getConfigChannelID("", false, true));
        assertEquals("ch-v2", IT.getConfigChannelID("", true, false));
    }

    @Test
    public void noChannelStoredOrUnreadableApkGivesZeros() throws Exception {
        GameActivity.apk = zip("plain.apk", null);
        assertEquals("00000000", IT.getConfigChannelID("", false, false));
        // The (true, false) variant also falls back to zeros when no signing block exists.
        assertEquals("00000000", IT.getConfigChannelID("", true, false));
        GameActivity.apk = new File(tmp.getRoot(), "missing.apk");
        // A path to a file that does not exist gives zeros as well, instead of an error.
        assertEquals("00000000", IT.getConfigChannelID("", false, false));
    }

    private File zip(String name, String comment) throws Exception {
        File apk = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
            if (comment != null) {
                out.setComment(comment);
            }
        }
        return apk;
    }

    /** Puts a signing block (another pair, then the channel pair) before the central directory. */
    private static File withSigningBlock(File apk, String channel) throws Exception {
        byte[] zip = Files.readAllBytes(apk.toPath());
        // The end-of-central-directory record is 22 bytes when the comment is empty. That holds
        // here because this helper only gets zips built without a comment.
        int eocd = zip.length - 22;
        // Offset 16 in that record holds the start offset of the central directory.
        int centralDir = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        byte[] value = channel.getBytes(StandardCharsets.UTF_8);
        // The block is laid out as follows: an 8-byte size; a 16-byte first pair (8-byte length,
        // 4-byte id, 4-byte value); the channel pair's 12-byte header plus its value; the 8-byte
        // size again; and a 16-byte magic. For "ch-v2" that makes 8+16+12+5+8+16 = 65 bytes.
        ByteBuffer block = ByteBuffer.allocate(8 + 16 + 12 + value.length + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        // The size counts everything after this field: 65 - 8 = 57.
        block.putLong(block.capacity() - 8);
        // The first pair's length, 8, covers its id and its zero value, so a reader must step over
        // it to reach the channel pair.
        block.putLong(8).putInt(0x7109871a).putInt(0);
        // Length 4 + 5 = 9 for "ch-v2": the 4-byte id plus the UTF-8 value.
        block.putLong(4 + value.length).putInt(ApkChannelTool.CHANNEL_ID).put(value);
        block.putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // Puts the block right before the central directory, so the central directory and the EOCD
        // record both shift by the block's size.
        out.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        // Rewrites the central-directory offset in the moved EOCD record to the old offset plus
        // the block size, for example old + 65, so the zip stays consistent.
        out.putInt(eocd + block.capacity() + 16, centralDir + block.capacity());
        Files.write(apk.toPath(), out.array());
        return apk;
    }
}
