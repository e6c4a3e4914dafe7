/*
 * Checks that the three sensitive-info switches are held back while the JS library is not loaded
 * and replayed once it is. Messages sent before loading, including an ordinary async message,
 * leave the VM empty. After setLoadLibDone(true) and one more switch, the msdkpix-sensitive
 * channel carries methodIDs 1, 2 and 3 in call order, each with its value in a JSON message field.
 * The replayed switches reach the VM before the plain message that was queued ahead of them.
 */
package com.syrotro.gcloud.msdk.pixui.core.sensitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pixui.embedded.PxEmbdScriptVM;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;
import com.syrotro.gcloud.msdk.pixui.core.vm.MSDKScriptVMManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: sensitive-info switches reach JS, queued until its library has loaded. */
@RunWith(RobolectricTestRunner.class)
public class MSDKSensitiveTest {

    @Before
    public void setUp() throws Exception {
        PixuiHost.reset();
    }

    @Test
    public void switchesQueuedUntilLoadedThenSentAheadOfOtherMessages() throws Exception {
        PixuiHost.startPlatform();
        PxEmbdScriptVM vm = PixuiHost.loadVM(null);

        MSDKScriptVMManager.sendAsyncMessage("queued first");
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        MSDKSensitive.setSensitiveInfo("{\"a\":1}");
        // Nothing reaches the VM before the library is loaded, neither the plain message nor the
        // two switches.
        assertTrue(vm.received().isEmpty());

        MSDKPIXInit.setLoadLibDone(true);
        // Sent after loading, so it takes the third place, behind the two replayed switches.
        MSDKSensitive.setCollectSensitiveInfo("imei");
        List<JSONObject> sent = PixuiHost.paramsOn("msdkpix-sensitive", vm.received());
        assertEquals(3, sent.size());
        assertEquals("1", sent.get(0).getString("methodID"));
        assertEquals(false, new JSONObject(sent.get(0).getString("message")).getBoolean("couldCollect"));
        assertEquals("2", sent.get(1).getString("methodID"));
        assertEquals("{\"a\":1}", new JSONObject(sent.get(1).getString("message")).getString("jsonInfo"));
        assertEquals("3", sent.get(2).getString("methodID"));
        assertEquals("imei", new JSONObject(sent.get(2).getString("message")).getString("collectSensitiveInfo"));
        // The replay is high priority: it reaches the VM before the message queued earlier.
        assertTrue(vm.received().indexOf("queued first") > 1);
        assertTrue(vm.received().get(0).contains("msdkpix-sensitive"));
    }
}
