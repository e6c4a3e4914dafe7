/*
 * Checks MSDKSensitive's static switches and its observer. setCouldCollectSensitiveInfo and
 * setSensitiveInfo are kept and also passed to the registered observer. setCollectSensitiveInfo is
 * kept but not passed on. Of its entries, Imei and Apn with boolean values survive, while
 * AndroidID, given "maybe", and Other are dropped.
 */
package com.syrotro.gcloud.msdk.api.sensitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MSDKSensitiveTest {

    @Test
    public void switchesAreKeptAndObserversTold() throws Exception {
        final List<String> told = new ArrayList<>();
        MSDKSensitive.RegistSensitiveObserver(new MSDKSensitiveInterface() {
            @Override
            public void setCouldCollectSensitiveInfo(boolean isAllowed) {
                told.add("could " + isAllowed);
            }

            @Override
            public void setSensitiveInfo(String jsonInfo) {
                told.add("info " + jsonInfo);
            }
        });

        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        MSDKSensitive.setSensitiveInfo("{\"Imei\":\"1\"}");
        MSDKSensitive.setCollectSensitiveInfo("{\"Imei\":false,\"Apn\":true,\"AndroidID\":\"maybe\",\"Other\":true}");

        assertTrue(MSDKSensitive.getCouldCollectSensitiveInfo());
        assertEquals("{\"Imei\":\"1\"}", MSDKSensitive.getSensitiveInfo());
        // A kept switch comes back as the string false, and a key not kept gives an empty string.
        assertEquals("false", MSDKSensitive.getCollectSensitiveInfo("Imei"));
        assertEquals("", MSDKSensitive.getCollectSensitiveInfo("Other"));
        // An empty key returns every kept switch as one JSON object, here two entries.
        JSONObject all = new JSONObject(MSDKSensitive.getCollectSensitiveInfo(""));
        assertEquals(2, all.length());
        assertTrue(all.getBoolean("Apn"));
        // The observer heard only the two forwarding calls, in call order.
        assertEquals(Arrays.asList("could true", "info {\"Imei\":\"1\"}"), told);
    }
}
