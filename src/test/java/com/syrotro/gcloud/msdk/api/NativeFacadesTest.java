/*
 * Checks that the static facades hand their calls to the native side, which NativeHost records
 * under Class.method names together with the arguments passed. Each facade is called once, then
 * the newest record for each name is compared. The guest id and the last login result are read
 * back through the platform, the latter after IT.onPluginRetCallback has delivered it.
 */
package com.syrotro.gcloud.msdk.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.syrotro.gcloud.msdk.api.lbs.MSDKLBS;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.api.report.MSDKReport;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.tools.IT;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeFacadesTest {

    @Before
    public void reset() {
        // Clearing NativeHost keeps records from other tests out of last and calls.
        NativeHost.clear();
    }

    @Test
    public void facadeCallsReachTheNativeHost() {
        MSDKPlatform.Login.login("Google", "email", "", "{}");
        MSDKPlatform.WebView.openUrl("https://example.org", 1, false, true, "", false);
        MSDKPlatform.Push.registerPush("req", "0");
        MSDKPlatform.Notice.loadNoticeData("req", "0", 1, "", "");
        MSDKPlatform.Tools.setGuestId("guest-1");
        MSDKLBS.GetLocation();
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        MSDKReport.reportEvent("levelUp", params, "", true, "");
        // Observer 101 gets a login result of method 112; the getLoginRet checks below read it
        // back.
        IT.onPluginRetCallback(101, new MSDKLoginRet(112, 0, "ok", 0, ""), "seq");

        assertArrayEquals(new Object[]{"Google", "email", "", "{}"}, NativeHost.last("MSDKLogin.login").args);
        assertEquals("https://example.org", NativeHost.last("MSDKWebView.openUrl").args[0]);
        assertEquals("req", NativeHost.last("MSDKPush.registerPush").args[0]);
        assertEquals("req", NativeHost.last("MSDKNotice.loadNoticeData").args[0]);
        // GetLocation takes no arguments, so the check is that it was recorded exactly once.
        assertEquals(1, NativeHost.calls("MSDKLBS.GetLocation").size());
        // The map arrives as the second argument and equals the one built here.
        assertEquals(params, NativeHost.last("MSDKReport.reportEvent").args[1]);
        assertEquals("guest-1", MSDKPlatform.Tools.getGuestId());
        MSDKLoginRet loginRet = MSDKPlatform.Login.getLoginRet();
        assertEquals(112, loginRet.methodNameID);
        assertEquals("ok", loginRet.retMsg);
    }
}
