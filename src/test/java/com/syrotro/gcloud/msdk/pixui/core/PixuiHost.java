package com.syrotro.gcloud.msdk.pixui.core;

import android.app.Activity;

import com.pixui.embedded.PxEmbdScriptVM;
import com.pixui.embedded.PxEmbeddedMgr;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.MSDKPIXLifeCycleManager;
import com.syrotro.gcloud.msdk.pixui.core.sensitive.MSDKSensitive;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;
import com.syrotro.gcloud.msdk.pixui.core.vm.IMSDKVMListener;
import com.syrotro.gcloud.msdk.pixui.core.vm.MSDKScriptVMManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Test helper. Robolectric keeps static state between tests, so reset() puts the pixui edition
 * back to a fresh process: native library not loaded, no platform start, no VM, JS library not loaded, empty caches.
 */
public final class PixuiHost {

    public static void reset() throws Exception {
        MSDKPlatform.releaseActivity();
        set(MSDKPlatform.class, "isInited", false);
        MSDKPIXInit.setLoadLibDone(false);
        set(MSDKScriptVMManager.class, "vm", null);
        set(MSDKScriptVMManager.class, "vmInited", false);
        set(MSDKScriptVMManager.class, "isCache", true);
        ((Collection<?>) get(MSDKScriptVMManager.class, "cacheMessages")).clear();
        // Each loadVM registers a lib-load listener; drop those of earlier tests' VMs.
        ((List<?>) get(MSDKPIXInit.class, "listeners")).removeIf(
                l -> l.getClass().getEnclosingClass() == MSDKScriptVMManager.class);
        ((Collection<?>) get(MSDKSensitive.class, "caches")).clear();
        Map<?, ?> cached = (Map<?, ?>) get(MSDKPIXLifeCycleManager.class, "mCachingMethods");
        if (cached != null) {
            cached.clear();
        }
        set(PxEmbeddedMgr.class, "activity", null);
        set(NDKHelper.class, "isLoaded", false);
        NativeHost.clear();
    }

    /** Starts the platform as the game's activity does (PluginMSDKLifecycle.onCreate). */
    public static Activity startPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        MSDKPlatform.setActivityCur(activity);
        MSDKPlatform.initialize(activity);
        return activity;
    }

    /** After startPlatform: native starts and loads the VM; returns the PixUI stand-in's VM. */
    public static PxEmbdScriptVM loadVM(IMSDKVMListener listener) {
        MSDKScriptVMManager.startUp();
        MSDKScriptVMManager.loadVM(listener);
        return PxEmbeddedMgr.lastVM();
    }

    /** The "params" of each message on a channel that the script VM received, oldest first. */
    public static List<JSONObject> paramsOn(String channel, List<String> received) throws Exception {
        List<JSONObject> found = new java.util.ArrayList<>();
        for (String msg : received) {
            JSONObject json = msg.startsWith("{") ? new JSONObject(msg) : new JSONObject();
            if (channel.equals(json.optString("channel"))) {
                found.add(json.getJSONObject("params"));
            }
        }
        return found;
    }

    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
