/*
 * Checks what the WeChat callback activity does with the Intent the WeChat app sends. When a JS
 * listener made through MSDKDynamicListenerMgr is set, a login response goes to it and the
 * activity starts nothing. With no listener, the response code is kept in pluginDataCache and the
 * game activity is started with platform and openid extras. A wake-up from WeChat starts the game
 * activity as a new task with THIRD_REQ_RESULT 0. In every case the activity finishes right after
 * creation.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pixui.embedded.PxEmbdScriptVM;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.proxy.MSDKDynamicListenerMgr;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatAgentActivityTest {
    /** The game activity the manifest names in MSDK_GAME_ACTIVITY_CLASS_NAME. */
    private static final String GAME = "com.syrotro.gcloud.msdk.example.GameActivity";

    @After
    public void tearDown() {
        // The listener and the cache are static, so both are reset for the next test.
        WeChatAgentActivity.setListener(null);
        WeChatAgentActivity.pluginDataCache = "";
    }

    /** Runs the callback activity on the Intent the WeChat app sends, returns the game's Intent. */
    private Intent fromWeChat(int type, String... extras) {
        // Extras come as key, value pairs, so the caller must pass an even count.
        Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        WeChatAgentActivity activity = Robolectric.buildActivity(WeChatAgentActivity.class, intent).create().get();
        // The activity finishes during creation, whether or not it starts the game.
        assertTrue(activity.isFinishing());
        // The Intent the activity started, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginResponseReachesTheJsListenerOrIsKeptAsPluginData() throws Exception {
        PixuiHost.reset();
        PixuiHost.startPlatform();
        PxEmbdScriptVM vm = PixuiHost.loadVM(null);
        // The JS side makes its listener through the dynamic listener manager.
        WeChatAgentActivity.setListener(new WeChatListener("{\"seqID\":\"1\"}", (WeChatListener.JSListener) MSDKDynamicListenerMgr
                .newDynamicListener("com/syrotro/gcloud/msdk/pixui/wechat/WeChatListener$JSListener", "wx", 1)));
        // With a listener set, nothing is started: the response goes to JS only.
        assertNull(fromWeChat(SendAuth.TYPE, "_wxapi_sendauth_resp_code", "c1", "_wxapi_baseresp_openid", "o1"));
        List<JSONObject> calls = PixuiHost.paramsOn("msdkpix-listener", vm.received());
        assertEquals(1, calls.size());
        assertEquals("onRespListener", calls.get(0).getString("method"));
        JSONArray args = new JSONArray(calls.get(0).getString("args"));
        // The first argument is the JSON string the listener was made with; the second is the
        // response, carrying code and openId.
        assertEquals("{\"seqID\":\"1\"}", args.getString(0));
        assertEquals("c1", args.getJSONObject(1).getString("code"));
        assertEquals("o1", args.getJSONObject(1).getString("openId"));
        // Nothing is cached when the listener took the response.
        assertEquals("", WeChatAgentActivity.pluginDataCache);

        WeChatAgentActivity.setListener(null);
        Intent game = fromWeChat(SendAuth.TYPE, "_wxapi_sendauth_resp_code", "c2", "_wxapi_baseresp_openid", "o2");
        // Without a listener only the code is cached, while the openid travels as an extra of the
        // game Intent.
        assertEquals("{\"code\":\"c2\"}", WeChatAgentActivity.pluginDataCache);
        assertEquals(GAME, game.getComponent().getClassName());
        assertEquals("WeChat", game.getStringExtra("platform"));
        assertEquals("o2", game.getStringExtra("openid"));
    }

    @Test
    public void wakeUpFromWeChatStartsTheGameWithItsExtras() {
        Intent game = fromWeChat(LaunchFromWX.TYPE, "_wxapi_basereq_openid", "o3");

        assertEquals(GAME, game.getComponent().getClassName());
        assertEquals("WeChat", game.getStringExtra("platform"));
        assertEquals("o3", game.getStringExtra("openid"));
        assertEquals(0, game.getIntExtra("THIRD_REQ_RESULT", -1));
        // Checked by mask, since other flags may also be set on the Intent.
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
