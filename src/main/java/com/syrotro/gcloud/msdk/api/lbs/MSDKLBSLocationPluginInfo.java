/*
 * Carries a location fix (longitude, latitude) together with a sequence ID, an attribute string
 * and raw cell-tower and wifi data kept as strings, on top of MSDKRet status fields. Every field
 * maps to a @JsonProp key of the same name. Instances come empty, from a single retCode, or from a
 * JSONObject or JSON string parsed by MSDKRet.
 */
package com.syrotro.gcloud.msdk.api.lbs;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKLBSLocationPluginInfo extends MSDKRet {
    @JsonProp("longitude")
    public double longitude; //经度

    @JsonProp("latitude")
    public double latitude; //纬度

    /* 序列号 */
    @JsonProp("seqID")
    public String seqID;

    /* 获取的附带信息 */
    @JsonProp("attribute")
    public String attribute;

    /* 基站信息 */
    @JsonProp("cells")
    public String cells;

    /* wifi信息 */
    @JsonProp("wifis")
    public String wifis;

    public MSDKLBSLocationPluginInfo() {
        super();
    }

    /**
     * The lone int goes to MSDKRet(int) as retCode, leaving the coordinates at 0.0 and the strings
     * at null.
     */
    public MSDKLBSLocationPluginInfo(int retCode) {
        super(retCode);
    }

    public MSDKLBSLocationPluginInfo(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    /**
     * Parsing is delegated to MSDKRet; a malformed string surfaces as JSONException.
     */
    public MSDKLBSLocationPluginInfo(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    @Override
    public String toString() {
        // Output is labelled MSDKLBSLocationPluginRet rather than the class name and leaves out
        // attribute, so look for that label in logs.
        return "MSDKLBSLocationPluginRet{" +
                "longitude=" + longitude +
                ", latitude='" + latitude + '\'' +
                ", methodNameID=" + methodNameID +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                ", seqID='" + seqID + '\'' +
                ", cells='" + cells + '\'' +
                ", wifis='" + wifis + '\'' +
                '}';
    }
}
