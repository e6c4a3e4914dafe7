/*
 * Checks that PluginMSDKLifecycle, driven by a Robolectric activity, passes each lifecycle
 * callback to the native host stub and also caches it for the script VM. Native calls are read
 * back from NativeHost by method name. Script messages are read from the VM's received list,
 * filtered by PixuiHost to the android-lifecycle channel. Cached events reach the VM only once
 * MSDKPIXInit reports the library as loaded, so startUp, loadVM and setLoadLibDone must run in
 * that order before the flush can be checked.
 */
package com.syrotro.gcloud.msdk.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pixui.embedded.PxEmbdScriptVM;
import com.pixui.embedded.PxEmbeddedMgr;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.MSDKPIXLifeCycleManager;
import com.syrotro.gcloud.msdk.pixui.core.tools.JSMessageDefine.LifeCycleMethod;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;
import com.syrotro.gcloud.msdk.pixui.core.vm.MSDKScriptVMManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: the pixui edition started by the game's activity through PluginMSDKLifecycle. */
@RunWith(RobolectricTestRunner.class)
public class PluginMSDKLifecycleTest {

    @Before
    public void setUp() throws Exception {
        // PixuiHost is reset before each test because the later assertions compare exact lists of
        // sent method ids.
        PixuiHost.reset();
    }

    @Test
    public void startRelaysLifecycleToNativeAndCachesItForJs() throws Exception {
        // The extra "launch"="icon" is the value read back below from the bundle that native
        // onCreate receives.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("launch", "icon"));
        PluginMSDKLifecycle plugin = new PluginMSDKLifecycle();
        plugin.onCreate(game.create().get(), null);

        // The switches come from MSDKConfig.ini; native gets the launch extras as JSON.
        assertTrue(MSDKLog.getIsDebug());
        // The first argument is a UTF-8 byte array holding the launch extras as JSON, so it
        // decodes to an object whose "launch" field is "icon".
        byte[] bundle = (byte[]) NativeHost.last("LifeCycleNative.onCreate").args[0];
        assertEquals("icon", new JSONObject(new String(bundle, StandardCharsets.UTF_8)).getString("launch"));

        game.start().resume();
        // A single start-then-resume must produce exactly one native onResume.
        assertEquals(1, NativeHost.calls("LifeCycleNative.onResume").size());
        plugin.onActivityResult(7, Activity.RESULT_OK, null);
        // Parameters are cached under the numeric id of the lifecycle method, here
        // onActivityResult.
        long resultId = LifeCycleMethod.onActivityResult.getValue();
        assertEquals(7L, MSDKPIXLifeCycleManager.getParameterLong("requestCode", resultId));
        // The same key read as an object gives null, so the request code can only be read back
        // through the long getter.
        assertNull(MSDKPIXLifeCycleManager.getParameterObject("requestCode", resultId));

        // Nothing reaches JS until its library reports loaded; then every cached event goes once.
        MSDKScriptVMManager.startUp();
        MSDKScriptVMManager.loadVM(null);
        // lastVM returns the VM that loadVM just created; its received list starts empty.
        PxEmbdScriptVM vm = PxEmbeddedMgr.lastVM();
        assertTrue(vm.received().isEmpty());
        MSDKPIXInit.setLoadLibDone(true);
        // All five cached events are flushed in the order they happened: onCreate is followed by
        // onReceiveIntent, and start and resume arrive as onActivityStarted and onActivityResumed.
        assertEquals(ids(LifeCycleMethod.onCreate, LifeCycleMethod.onReceiveIntent,
                LifeCycleMethod.onActivityStarted, LifeCycleMethod.onActivityResumed,
                LifeCycleMethod.onActivityResult), sentIds(vm));

        // After the flush, a new intent goes to the VM at once as onNewIntent followed by
        // onReceiveIntent, so only the last two ids are compared.
        plugin.onNewIntent(new Intent().putExtra("k", "v"));
        List<String> sent = sentIds(vm);
        assertEquals(ids(LifeCycleMethod.onNewIntent, LifeCycleMethod.onReceiveIntent),
                sent.subList(sent.size() - 2, sent.size()));
        // A count of two shows that onNewIntent is also relayed to native through
        // LifeCycleNative.onCreate.
        assertEquals(2, NativeHost.calls("LifeCycleNative.onCreate").size());
    }

    /**
     * Turns each enum value into a decimal string so the list can be compared with the "methodID"
     * strings in the sent params.
     */
    private static List<String> ids(LifeCycleMethod... methods) {
        List<String> ids = new ArrayList<>();
        for (LifeCycleMethod method : methods) {
            ids.add(String.valueOf(method.getValue()));
        }
        return ids;
    }

    /**
     * Collects the "methodID" string of every android-lifecycle message the VM received, in
     * arrival order.
     */
    private static List<String> sentIds(PxEmbdScriptVM vm) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject params : PixuiHost.paramsOn("android-lifecycle", vm.received())) {
            ids.add(params.getString("methodID"));
        }
        return ids;
    }
}
