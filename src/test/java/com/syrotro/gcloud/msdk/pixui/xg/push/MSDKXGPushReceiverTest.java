package com.syrotro.gcloud.msdk.pixui.xg.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSDKXGPushReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void push(String callback, String... extras) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_CALLBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CALLBACK, callback).putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 7);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callbacksBeforeTheListenerAreReplayedInOrderThenGoStraightToIt() {
        push("onRegisterResult", "token", "t1");
        push("onSetTagResult", XGPushBaseReceiver.EXTRA_NAME, "tag1");
        push("onQueryTagsResult", XGPushBaseReceiver.EXTRA_NAME, "tag2", XGPushBaseReceiver.EXTRA_OPERATION, "query");
        push("onTextMessage", "content", "hello");
        final List<String> got = new ArrayList<>();
        IMSDKXGPushReceiverInterface listener = (IMSDKXGPushReceiverInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IMSDKXGPushReceiverInterface.class}, (proxy, method, args) -> {
                    Object[] shown = Arrays.copyOfRange(args, 1, args.length);
                    for (int i = 0; i < shown.length; i++) {
                        if (shown[i] instanceof XGPushRegisterResult) {
                            shown[i] = ((XGPushRegisterResult) shown[i]).token;
                        } else if (shown[i] instanceof XGPushTextMessage) {
                            shown[i] = ((XGPushTextMessage) shown[i]).content;
                        }
                    }
                    got.add(method.getName() + Arrays.toString(shown));
                    return null;
                });
        MSDKXGPushReceiver.setIMSDKXGPushReceiverInterface(listener);
        assertEquals(Arrays.asList("onRegisterResult[7, t1]", "onSetTagResult[7, tag1]",
                "onQueryTagsResult[7, tag2, query]", "onTextMessage[hello]"), got);

        push("onUnregisterResult");
        MSDKXGPushReceiver.setIMSDKXGPushReceiverInterface(listener);
        assertEquals(5, got.size());
        assertEquals("onUnregisterResult[7]", got.get(4));
    }
}
