/*
 * Drives the script VM the way native does, through MSDKVMListener, and checks each report sent
 * back to native. The listener's first number goes with messages the script sends out, and the
 * second with init results. Messages sent before the JS library reports loaded are queued and then
 * delivered in order, and the success report follows the flush. A listener given after the library
 * has loaded first gets a failure report, then a success report once the main looper runs.
 */
package com.syrotro.gcloud.msdk.pixui.core.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pixui.embedded.PxEmbdScriptVM;
import com.pixui.embedded.PxEmbeddedMgr;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the script VM, started and loaded as native does it through MSDKVMListener. */
@RunWith(RobolectricTestRunner.class)
public class MSDKScriptVMManagerTest {

    @Before
    public void setUp() throws Exception {
        PixuiHost.reset();
    }

    @Test
    public void vmLoadsPackagedBundlePassesMessagesAndReportsInit() {
        PixuiHost.startPlatform();
        // 11 is the id that returnMessageToCpp carries and 22 the one onVMInitCallback carries, as
        // the later checks show.
        PxEmbdScriptVM vm = PixuiHost.loadVM(new MSDKVMListener(11, 22));
        assertTrue(PxEmbeddedMgr.IsStartUp());

        // No hot update: the packaged bundle is loaded. It is not shipped in this tree, so the
        // load fails, and that failure reaches native.
        assertEquals("asset://msdkpix/msdkpix", vm.lastFile());
        assertEquals(Arrays.asList(22L, false, "asset://msdkpix/msdkpix"),
                Arrays.asList(NativeHost.last("MSDKAdapterHelper.onVMInitCallback").args));

        MSDKScriptVMManager.sendAsyncMessage("early");
        // Queued, because the JS library has not reported loaded yet.
        assertTrue(vm.received().isEmpty());
        vm.postFromScript("from script");
        assertEquals(Arrays.asList(11L, "from script"),
                Arrays.asList(NativeHost.last("MSDKAdapterHelper.returnMessageToCpp").args));

        // The JS library reports loaded: the queue is flushed, then success goes to native.
        MSDKPIXInit.setLoadLibDone(true);
        assertEquals(Arrays.asList(22L, true, "success"),
                Arrays.asList(NativeHost.last("MSDKAdapterHelper.onVMInitCallback").args));
        // The VM gives no reply here, so the sync call returns an empty string.
        assertEquals("", MSDKScriptVMManager.sendSyncMessage("sync"));
        MSDKScriptVMManager.sendAsyncMessage("late");
        List<String> received = vm.received();
        // The comparison is made at the end of the list, so anything the VM received earlier does
        // not affect it.
        assertEquals(Arrays.asList("early", "sync", "late"), received.subList(received.size() - 3, received.size()));
    }

    @Test
    public void listenerRegisteredAfterLoadStillRuns() {
        PixuiHost.startPlatform();
        MSDKScriptVMManager.startUp();
        MSDKPIXInit.setLoadLibDone(true);
        MSDKScriptVMManager.loadVM(new MSDKVMListener(0, 33));
        List<NativeHost.Call> calls = NativeHost.calls("MSDKAdapterHelper.onVMInitCallback");
        // The report made during loadVM itself is a failure.
        assertFalse((Boolean) calls.get(calls.size() - 1).args[1]);

        // Success for the late listener only arrives after the main looper runs, so it is posted
        // rather than called during loadVM.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(33L, true, "success"),
                Arrays.asList(NativeHost.last("MSDKAdapterHelper.onVMInitCallback").args));
    }
}
