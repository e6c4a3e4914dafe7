package com.syrotro.gcloud.msdk.lbs;

import org.json.JSONException;
import org.json.JSONObject;

///
/// One Wi-Fi access point from the phone's scan results.
///
class MSDKWiFiInfo {

    /**
     * The access point's BSSID.
     */
    public String MAC;

    /**
     * Signal level in dBm.
     */
    public long RSSI;

    /**
     * These keys are what the JSON wifis array exposes.
     */
    public JSONObject toJSONObject() {
        JSONObject wifiInfoObj = new JSONObject();
        try {
            wifiInfoObj.put("mac", MAC);
            wifiInfoObj.put("rssi", RSSI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wifiInfoObj;
    }

    @Override
    public String toString() {
        return "MSDKWiFiInfo : { MAC = " + MAC + ", RSSI = " + RSSI + " }";
    }
}
