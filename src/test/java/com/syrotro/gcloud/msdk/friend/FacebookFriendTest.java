/*
 * Tests the Facebook friend channel made by FacebookHost, where the user's answer on the SDK
 * screen is simulated through FacebookHost.answer. Each request is sent with the observer id, and
 * its result is read back as an MSDKRet whose method id and return code are compared. Share and
 * friend-finder requests that need a gaming login are tried first without one and then with an
 * access token. Uploads go through GraphRequest, whose sent list the tests inspect and whose
 * callbacks they invoke directly.
 */
package com.syrotro.gcloud.msdk.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.syrotro.gcloud.msdk.FacebookHost;
import com.syrotro.gcloud.msdk.IR;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.syrotro.gcloud.msdk.core.friend.IFriend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: Facebook share, message, invite and friend finder, the user answering the SDK's screen. */
@RunWith(RobolectricTestRunner.class)
public class FacebookFriendTest {
    /**
     * Observer id passed with every request and used again to read the result back.
     */
    private static final int OBSERVER = 201;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity game;
    private IFriend friend;

    @Before
    public void setUp() throws Exception {
        // Starts the game activity that the Facebook screens are launched from.
        game = FacebookHost.start();
        // The sent list is shared, so it is cleared before each test so that index 0 is this
        // test's upload.
        GraphRequest.sent.clear();
        // The friend channel is created by its class-name format with an initial sequence id.
        friend = FacebookHost.create(IR.def.DEFAULT_PACKAGE_NAME_FRIEND_FORMAT, "seq-friend");
    }

    private static MSDKFriendReqInfo req(int type) {
        MSDKFriendReqInfo info = new MSDKFriendReqInfo();
        info.type = type;
        return info;
    }

    /**
     * Reads the latest result for the observer and checks only its method id and return code.
     */
    private static void assertRet(int methodNameID, int retCode) throws Exception {
        MSDKRet ret = FacebookHost.ret(OBSERVER);
        assertEquals(methodNameID, ret.methodNameID);
        assertEquals(retCode, ret.retCode);
    }

    /**
     * An access token with the "gaming" domain stands for a gaming login in the tests that need
     * one.
     */
    private void signInGaming() {
        AccessToken.setCurrentAccessToken(new AccessToken("token-g", "gaming"));
    }

    @Test
    public void linkShareReportsTheDialogResult() throws Exception {
        MSDKFriendReqInfo link = req(10001);
        link.link = "https://example.com/level";
        friend.share(link, "seq-1", OBSERVER);
        // answer() completes the SDK screen that was opened with the given result and returns that
        // screen's intent.
        Intent screen = FacebookHost.answer(game, Activity.RESULT_OK, new Intent());

        assertEquals("com.facebook.SHARE", screen.getAction());
        assertRet(211, 0);

        friend.share(req(10001), "seq-2", OBSERVER);
        // The same share sent without a link reports return code 11 instead of 0.
        assertRet(211, 11);
    }

    @Test
    public void messageNeedsMessengerThenReportsTheDialogResult() throws Exception {
        MSDKFriendReqInfo link = req(10001);
        link.link = "https://example.com/level";
        friend.sendMessage(link, "seq-1", OBSERVER);
        // Without the Messenger package installed the message fails at once with code 15 and no
        // screen is opened.
        assertRet(212, 15);

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(game.getPackageManager()).installPackage(messenger);
        friend.sendMessage(link, "seq-2", OBSERVER);
        // With Messenger present the screen opens; a cancel with no data is reported as code 2.
        Intent screen = FacebookHost.answer(game, Activity.RESULT_CANCELED, null);

        assertEquals("com.facebook.MESSAGE", screen.getAction());
        assertRet(212, 2);
    }

    @Test
    public void inviteReportsItsRecipients() throws Exception {
        MSDKFriendReqInfo invite = req(10003);
        invite.title = "Join";
        invite.desc = "Play with me";
        // The batch invite takes its recipients from the userList array in extraJson.
        invite.extraJson = "{\"inviteType\":\"batch\",\"userList\":[\"111\",\"222\"]}";
        friend.sendMessage(invite, "seq-1", OBSERVER);
        ArrayList<String> sentTo = new ArrayList<>(Arrays.asList("111"));
        Intent screen = FacebookHost.answer(game, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS, sentTo));

        // The screen is opened with both users from userList as its recipients.
        assertEquals(Arrays.asList("111", "222"), screen.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS));
        MSDKRet ret = FacebookHost.ret(OBSERVER);
        assertEquals(212, ret.methodNameID);
        assertEquals(0, ret.retCode);
        // Only the recipients the screen returned, here "111", appear in the RequestRecipients
        // array of the result's extraJson.
        assertEquals("{\"RequestRecipients\":[\"111\"]}", ret.extraJson);
    }

    @Test
    public void friendFinderNeedsAGamingLoginThenReportsTheDialogResult() throws Exception {
        friend.addFriend(req(0), "seq-1", OBSERVER);
        // Without a gaming login the friend finder fails with code 7 before any screen opens.
        assertRet(214, 7);

        signInGaming();
        friend.addFriend(req(0), "seq-2", OBSERVER);
        Intent screen = FacebookHost.answer(game, Activity.RESULT_OK, new Intent());

        assertEquals("com.facebook.FRIEND_FINDER", screen.getAction());
        assertRet(214, 0);
    }

    @Test
    public void imageShareWithAGamingLoginUploadsTheBitmap() throws Exception {
        signInGaming();
        File png = folder.newFile("shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MSDKFriendReqInfo image = req(10002);
        image.title = "My shot";
        image.imagePath = png.getPath();
        friend.share(image, "seq-1", OBSERVER);
        // The upload is started off the main thread, so the test polls for up to 100 rounds of 20
        // ms, idling the main looper between checks.
        for (int i = 0; i < 100 && GraphRequest.sent.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        GraphRequest upload = GraphRequest.sent.get(0);
        assertEquals("My shot", upload.parameters.getString("caption"));
        // The upload callback is completed with Facebook error 190; the result carries 9999 as its
        // return code and 190 as its third-party code.
        upload.callback.onCompleted(new GraphResponse(new FacebookRequestError(190, "token expired")));
        MSDKRet ret = FacebookHost.ret(OBSERVER);
        assertEquals(211, ret.methodNameID);
        assertEquals(9999, ret.retCode);
        assertEquals(190, ret.thirdCode);
    }

    @Test
    public void videoShareWithAGamingLoginUploadsTheFileUnderAProgressBar() throws Exception {
        signInGaming();
        MSDKFriendReqInfo video = req(10005);
        video.mediaPath = new File(folder.getRoot(), "missing.mp4").getPath();
        // A media path pointing to a file that does not exist is rejected with code 3.
        friend.share(video, "seq-1", OBSERVER);
        assertRet(211, 3);

        video.mediaPath = folder.newFile("clip.mp4").getPath();
        friend.share(video, "seq-2", OBSERVER);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The progress bar is expected as the last child added to the activity's content view.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, bar.getVisibility());

        GraphRequest.OnProgressCallback upload = (GraphRequest.OnProgressCallback) GraphRequest.sent.get(0).callback;
        // 512 of 2048 bytes is a quarter, so the bar shows 25.
        upload.onProgress(512, 2048);
        assertEquals(25, ((android.widget.ProgressBar) bar).getProgress());
        upload.onCompleted(new GraphResponse(null));
        assertRet(211, 0);
        // Once the upload completes, the bar is detached from its parent.
        assertNull(bar.getParent());
    }
}
