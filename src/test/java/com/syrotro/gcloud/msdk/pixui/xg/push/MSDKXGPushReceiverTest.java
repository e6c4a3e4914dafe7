/*
 * Checks that XG push callbacks broadcast before any listener is set are held, then replayed to
 * the JS side in arrival order once the listener is set, and that later callbacks reach it as
 * well. push builds the receiver's callback broadcast, sends it and runs the main looper so the
 * receiver handles it at once. onJsSide reads back what the script VM received on
 * "msdkpix-listener" as "method[args]" strings. The listener comes from MSDKDynamicListenerMgr,
 * the route the JS side takes.
 */
package com.syrotro.gcloud.msdk.pixui.xg.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pixui.embedded.PxEmbdScriptVM;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.proxy.MSDKDynamicListenerMgr;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSDKXGPushReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void push(String callback, String... extras) {
        // Each broadcast carries error code 7, which then shows as the first argument of every
        // result callback.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_CALLBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CALLBACK, callback).putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 7);
        // Extras come as key/value pairs: extras[i] is the key and extras[i + 1] its value, so an
        // odd count would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        context.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper; running it lets the receiver handle this
        // callback before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each call the JS side's listener received: its method and arguments, the Context left out. */
    private static List<String> onJsSide(PxEmbdScriptVM vm) throws Exception {
        List<String> got = new ArrayList<>();
        for (JSONObject call : PixuiHost.paramsOn("msdkpix-listener", vm.received())) {
            // Each received call holds a method name and its arguments as a JSON array string.
            JSONArray args = new JSONArray(call.getString("args"));
            List<Object> shown = new ArrayList<>();
            // Starts at 1 to skip the Context in slot 0.
            for (int i = 1; i < args.length(); i++) {
                JSONObject held = args.optJSONObject(i);
                // Object arguments print as their token, or else their content, so a registration
                // shows t1 and a text message shows hello; plain values such as 7 print unchanged.
                shown.add(held == null ? args.get(i) : held.optString("token", held.optString("content")));
            }
            got.add(call.getString("method") + shown);
        }
        return got;
    }

    @Test
    public void callbacksBeforeTheListenerAreReplayedInOrderThenGoStraightToIt() throws Exception {
        PixuiHost.reset();
        PixuiHost.startPlatform();
        PxEmbdScriptVM vm = PixuiHost.loadVM(null);
        push("onRegisterResult", "token", "t1");
        push("onSetTagResult", XGPushBaseReceiver.EXTRA_NAME, "tag1");
        push("onQueryTagsResult", XGPushBaseReceiver.EXTRA_NAME, "tag2", XGPushBaseReceiver.EXTRA_OPERATION, "query");
        push("onTextMessage", "content", "hello");
        // The JS side makes its listener through the dynamic listener manager.
        IMSDKXGPushReceiverInterface listener = (IMSDKXGPushReceiverInterface) MSDKDynamicListenerMgr.newDynamicListener(
                "com/syrotro/gcloud/msdk/pixui/xg/push/IMSDKXGPushReceiverInterface", "xg", 1);
        // Setting the listener sends the four held callbacks in the order they were broadcast.
        MSDKXGPushReceiver.setIMSDKXGPushReceiverInterface(listener);
        assertEquals(Arrays.asList("onRegisterResult[7, t1]", "onSetTagResult[7, tag1]",
                "onQueryTagsResult[7, tag2, query]", "onTextMessage[hello]"), onJsSide(vm));

        push("onUnregisterResult");
        // Setting the listener again does not replay the first four: the list grows only to five,
        // and the fifth entry carries just the error code.
        MSDKXGPushReceiver.setIMSDKXGPushReceiverInterface(listener);
        assertEquals(5, onJsSide(vm).size());
        assertEquals("onUnregisterResult[7]", onJsSide(vm).get(4));
    }
}
