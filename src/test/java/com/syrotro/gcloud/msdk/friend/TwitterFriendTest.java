/*
 * Tests the Twitter friend channel made by ChannelTestHost in the same way the native host creates
 * it. Link shares open the composer screen directly. Image shares need the Twitter app installed
 * and write the picture to a file that the composer receives as a content URI, or as a file URI
 * below Android M. Results are checked with lastRet by observer, sequence id, method id and code.
 */
package com.syrotro.gcloud.msdk.friend;

import static com.syrotro.gcloud.msdk.ChannelTestHost.create;
import static com.syrotro.gcloud.msdk.ChannelTestHost.idle;
import static com.syrotro.gcloud.msdk.ChannelTestHost.lastRet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.syrotro.gcloud.msdk.ChannelTestHost;
import com.syrotro.gcloud.msdk.IR;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.syrotro.gcloud.msdk.core.friend.IFriend;
import com.twitter.sdk.android.tweetcomposer.ComposerScreen;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 14: Twitter share through the composer, made and called as the native host does. */
@RunWith(RobolectricTestRunner.class)
public class TwitterFriendTest {
    /**
     * Observer id passed with every share and used by lastRet to find the result.
     */
    private static final int OBSERVER = 201;

    private Activity game;
    private IFriend friend;

    @Before
    public void setUp() throws Exception {
        game = ChannelTestHost.startGame();
        // The channel is created by class-name format and channel name with an initial sequence
        // id.
        friend = create(IR.def.DEFAULT_PACKAGE_NAME_FRIEND_FORMAT, "Twitter", "seq-init");
    }

    private static MSDKFriendReqInfo info(int type, String link, String imagePath) {
        MSDKFriendReqInfo info = new MSDKFriendReqInfo();
        info.type = type;
        info.title = "title";
        info.desc = "desc";
        info.link = link;
        info.imagePath = imagePath;
        return info;
    }

    @Test
    public void linkShareOpensTheComposer() throws Exception {
        friend.share(info(10001, "https://example.com/game", null), "seq-link", OBSERVER);

        // For a link share the composer intent carries the title as its text and the link as the
        // URL extra.
        Intent composer = shadowOf(game).getNextStartedActivity();
        assertEquals(ComposerScreen.class.getName(), composer.getComponent().getClassName());
        assertEquals("title", composer.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://example.com/game", composer.getStringExtra(TweetComposer.EXTRA_URL));
        lastRet(OBSERVER, "seq-link", 211, 0);
    }

    /** Shares a picture with the Twitter app installed; gives the composer screen it opened. */
    private Intent shareImage(String seqID) throws Exception {
        // The picture path is tested with the Twitter app installed in the shadow package manager.
        PackageInfo twitterApp = new PackageInfo();
        twitterApp.packageName = "com.twitter.android";
        shadowOf(game.getPackageManager()).installPackage(twitterApp);
        // A small 4 by 4 PNG is written to the cache directory as the picture to share.
        File picture = new File(game.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        friend.share(info(10002, null, picture.getPath()), seqID, OBSERVER);
        Intent composer = null;
        // The composer is started asynchronously, so the test polls up to 200 times at 10 ms
        // intervals, idling between checks.
        for (int i = 0; i < 200 && composer == null; i++) {
            Thread.sleep(10);
            idle();
            composer = shadowOf(game).getNextStartedActivity();
        }
        // The result is checked only after the composer has opened.
        lastRet(OBSERVER, seqID, 211, 0);
        return composer;
    }

    @Test
    public void imageShareWritesThePictureAndHandsAContentUri() throws Exception {
        Intent composer = shareImage("seq-image");
        // For an image share the description, not the title, becomes the text.
        assertEquals("desc", composer.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = composer.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses this authority, and its last path segment names the copy written
        // under the twitter-share external files directory.
        assertEquals("com.syrotro.gcloud.msdk.core.twitter.provider", image.getAuthority());
        File written = new File(game.getExternalFilesDir("twitter-share"), image.getLastPathSegment());
        assertTrue(written.length() > 0);
    }

    @Test
    public void belowAndroidMTheImageGoesAsAFileUri() throws Exception {
        // SDK_INT is lowered to Lollipop MR1 to take the path used below Android M.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            Uri image = shareImage("seq-old").getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("file", image.getScheme());
            assertTrue(new File(image.getPath()).length() > 0);
        } finally {
            // SDK_INT is restored in finally so that later tests run at the normal API level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
    }

    @Test
    public void missingFieldReportsElevenAndUnsupportedTypeSeven() throws Exception {
        friend.share(info(10001, null, null), "seq-nolink", OBSERVER);
        // A link share without a link reports code 11.
        lastRet(OBSERVER, "seq-nolink", 211, 11);

        friend.share(info(10005, null, null), "seq-video", OBSERVER);
        // Type 10005 is not supported by this channel and reports code 7.
        lastRet(OBSERVER, "seq-video", 211, 7);

        friend.share(null, "seq-null", OBSERVER);
        // A null request is reported with code 11, the same as a missing field.
        lastRet(OBSERVER, "seq-null", 211, 11);
    }
}
