package com.syrotro.gcloud.msdk.pixui.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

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
        WeChatAgentActivity.setListener(null);
        WeChatAgentActivity.pluginDataCache = "";
    }

    /** Runs the callback activity on the Intent the WeChat app sends, returns the game's Intent. */
    private Intent fromWeChat(int type, String... extras) {
        Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        WeChatAgentActivity activity = Robolectric.buildActivity(WeChatAgentActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginResponseReachesTheListenerOrIsKeptAsPluginData() {
        final List<Object> got = new ArrayList<>();
        WeChatAgentActivity.setListener(new WeChatListener("{\"seqID\":\"1\"}", new WeChatListener.JSListener() {
            @Override
            public void onReqListener(String json, BaseReq req) {
                got.add(req);
            }

            @Override
            public void onRespListener(String json, BaseResp resp) {
                got.add(json);
                got.add(((SendAuth.Resp) resp).code);
            }
        }));
        assertNull(fromWeChat(SendAuth.TYPE, "_wxapi_sendauth_resp_code", "c1"));
        assertEquals(2, got.size());
        assertEquals("{\"seqID\":\"1\"}", got.get(0));
        assertEquals("c1", got.get(1));
        assertEquals("", WeChatAgentActivity.pluginDataCache);

        WeChatAgentActivity.setListener(null);
        Intent game = fromWeChat(SendAuth.TYPE, "_wxapi_sendauth_resp_code", "c2", "_wxapi_baseresp_openid", "o2");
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
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
