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

/** Job 14: Twitter share through the composer, made and called as the native host does. */
@RunWith(RobolectricTestRunner.class)
public class TwitterFriendTest {
    private static final int OBSERVER = 201;

    private Activity game;
    private IFriend friend;

    @Before
    public void setUp() throws Exception {
        game = ChannelTestHost.startGame();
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

        Intent composer = shadowOf(game).getNextStartedActivity();
        assertEquals(ComposerScreen.class.getName(), composer.getComponent().getClassName());
        assertEquals("title", composer.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://example.com/game", composer.getStringExtra(TweetComposer.EXTRA_URL));
        lastRet(OBSERVER, "seq-link", 211, 0);
    }

    @Test
    public void imageShareWritesThePictureAndHandsAContentUri() throws Exception {
        PackageInfo twitterApp = new PackageInfo();
        twitterApp.packageName = "com.twitter.android";
        shadowOf(game.getPackageManager()).installPackage(twitterApp);
        File picture = new File(game.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        friend.share(info(10002, null, picture.getPath()), "seq-image", OBSERVER);
        Intent composer = null;
        for (int i = 0; i < 200 && composer == null; i++) {
            Thread.sleep(10);
            idle();
            composer = shadowOf(game).getNextStartedActivity();
        }

        assertEquals("desc", composer.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = composer.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syrotro.gcloud.msdk.core.twitter.provider", image.getAuthority());
        File written = new File(game.getExternalFilesDir("twitter-share"), image.getLastPathSegment());
        assertTrue(written.length() > 0);
        lastRet(OBSERVER, "seq-image", 211, 0);
    }

    @Test
    public void missingFieldReportsElevenAndUnsupportedTypeSeven() throws Exception {
        friend.share(info(10001, null, null), "seq-nolink", OBSERVER);
        lastRet(OBSERVER, "seq-nolink", 211, 11);

        friend.share(info(10005, null, null), "seq-video", OBSERVER);
        lastRet(OBSERVER, "seq-video", 211, 7);
    }
}
