/*
 * Creates the Facebook login plugin through FacebookHost, calls login or logout, and answers the
 * SDK's screen with a result code and extras. It then checks the reports on the native observers.
 * Login success arrives on observer 109, cancel and error on 101, and logout on 108.
 */
package com.syrotro.gcloud.msdk.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.syrotro.gcloud.msdk.FacebookHost;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginParams;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.syrotro.gcloud.msdk.core.login.LoginInterface;
import com.syrotro.gcloud.msdk.host.ShadowIT;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: Facebook login and logout, the user answering the SDK's screen. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private Activity game;
    private LoginInterface login;

    @Before
    public void setUp() throws Exception {
        game = FacebookHost.start();
        // The plugin is made from a class-name format rather than constructed directly, with its
        // own init sequence ID apart from the login's.
        login = FacebookHost.create("com.syrotro.gcloud.msdk.login.%sLogin", "seq-login");
    }

    private static MSDKLoginParams params(String permissions, String subChannel) {
        MSDKLoginParams params = new MSDKLoginParams();
        params.seqID = "seq-1";
        // Every call uses methodID 112; logout's report still shows 117, so logout reports its own
        // method ID rather than echoing this one.
        params.methodID = 112;
        // Permissions are one comma-separated string; "public_profile,email" reaches the screen as
        // a two-element list in the same order.
        params.permissions = permissions;
        params.subChannel = subChannel;
        return params;
    }

    @Test
    public void loginReportsTheAccessToken() throws Exception {
        login.login(params("public_profile,email", null));
        // FacebookHost.answer returns the intent that login started, so the request can be
        // inspected after answering.
        Intent screen = FacebookHost.answer(game, Activity.RESULT_OK,
                new Intent().putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "token-1"));

        assertEquals(Arrays.asList("public_profile", "email"), screen.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));
        MSDKLoginPluginInfo info = new MSDKLoginPluginInfo(ShadowIT.lastRet(109));
        assertEquals(112, info.methodNameID);
        assertEquals("Facebook", info.channel);
        assertEquals(4, info.channelID);
        // pluginData is a JSON string holding only the returned access token.
        assertEquals("{\"access_token\":\"token-1\"}", info.pluginData);
    }

    @Test
    public void cancelAndErrorReportOnTheLoginObserver() throws Exception {
        login.login(params("public_profile", null));
        FacebookHost.answer(game, Activity.RESULT_CANCELED, null);
        // A cancel reports retCode 2 on observer 101, not on 109.
        MSDKRet ret = FacebookHost.ret(101);
        assertEquals(112, ret.methodNameID);
        assertEquals(2, ret.retCode);

        login.login(params("public_profile", null));
        // A second login on the same plugin works after a cancel; an error extra gives retCode
        // 9999 and is passed through as thirdMsg.
        FacebookHost.answer(game, Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "denied"));
        ret = FacebookHost.ret(101);
        assertEquals(9999, ret.retCode);
        assertEquals("denied", ret.thirdMsg);
    }

    @Test
    public void gameModeSwapsPublicProfileForTheGamingPermissions() {
        login.login(params("public_profile,email", "Game"));
        // Cancelling is enough here, since only the requested permissions are checked.
        Intent screen = FacebookHost.answer(game, Activity.RESULT_CANCELED, null);

        // With subChannel "Game", public_profile is dropped and the two gaming permissions are
        // appended after the remaining one.
        assertEquals(Arrays.asList("email", "gaming_profile", "gaming_user_picture"),
                screen.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));
    }

    @Test
    public void logoutReportsOnTheLogoutObserver() throws Exception {
        login.logout(params(null, null));

        MSDKRet ret = FacebookHost.ret(108);
        assertEquals(117, ret.methodNameID);
        assertEquals(0, ret.retCode);
    }
}
