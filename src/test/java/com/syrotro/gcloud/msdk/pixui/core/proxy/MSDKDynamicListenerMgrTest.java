/*
 * Checks that a listener built at run time from a class name passes each interface call on to the
 * script VM as a JSON message. It also checks that the call still returns a value of the method's
 * return type. A call on the image-path callback must arrive on the msdkpix-listener channel with
 * the custom name, status, method name and JSON-encoded arguments. An int method with no script
 * reply must return 0, and an unknown class name must return null.
 */
package com.syrotro.gcloud.msdk.pixui.core.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pixui.embedded.PxEmbdScriptVM;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.tools.ImageTools;
import com.syrotro.gcloud.msdk.pixui.core.vm.MSDKScriptVMManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: a listener made for JS/native hands each call on and answers in the method's type. */
@RunWith(RobolectricTestRunner.class)
public class MSDKDynamicListenerMgrTest {

    /**
     * An int-returning interface, so the test can see what the proxy returns for a primitive type
     * when the script sends nothing back.
     */
    public interface Counter {
        int count(String what);
    }

    @Before
    public void setUp() throws Exception {
        PixuiHost.reset();
    }

    @Test
    public void proxyHandsCallsToJsAndReturnsTheMethodsType() throws Exception {
        PixuiHost.startPlatform();
        // A VM is loaded so the listener's messages have somewhere to go; the test reads them back
        // from vm.received().
        PxEmbdScriptVM vm = PixuiHost.loadVM(null);

        ImageTools.IGetImagePathCallback callback = (ImageTools.IGetImagePathCallback) MSDKDynamicListenerMgr
                .newDynamicListener("com/syrotro/gcloud/msdk/pixui/core/tools/ImageTools$IGetImagePathCallback", "img", 5L);
        callback.onError("boom");
        List<JSONObject> calls = PixuiHost.paramsOn("msdkpix-listener", vm.received());
        assertEquals(1, calls.size());
        assertEquals("img", calls.get(0).getString("customName"));
        // The status passed in as 5L comes back as the string "5".
        assertEquals("5", calls.get(0).getString("status"));
        assertEquals("onError", calls.get(0).getString("method"));
        // The arguments travel as a JSON array encoded in a string, so they are parsed before
        // being read.
        assertEquals("boom", new JSONArray(calls.get(0).getString("args")).getString(0));

        // The script gave no reply: a primitive return type still gets a value.
        Counter counter = (Counter) MSDKDynamicListenerMgr.newDynamicListener(Counter.class.getName(), "c", null);
        assertEquals(0, counter.count("x"));
        // A class name that cannot be found gives null instead of a proxy.
        assertNull(MSDKDynamicListenerMgr.newDynamicListener("no.such.Listener", "n", null));
    }
}
