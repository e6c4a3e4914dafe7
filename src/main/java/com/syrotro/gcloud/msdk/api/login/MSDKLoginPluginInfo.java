/*
 * Holds a login plugin's output: the channel as an ID and a name, a pluginData JSON string, a
 * channel openID and a sequence ID, on top of MSDKRet status. Instances come empty, tagged with a
 * methodNameID, or parsed from a JSONObject or JSON string by MSDKRet.
 */
package com.syrotro.gcloud.msdk.api.login;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKLoginPluginInfo extends MSDKRet {
    @JsonProp("channelID")
    public int channelID;

    @JsonProp("channel")
    public String channel;

    @JsonProp("pluginData")
    public String pluginData; //JSON字符串

    //other
    @JsonProp("channelOpenID")
    public String channelOpenID;

    @JsonProp("seqID")
    public String seqID;

    public MSDKLoginPluginInfo() {
        super();
    }

    /**
     * Calls the no-arg MSDKRet constructor and then sets methodNameID directly, so retCode and the
     * other status fields keep whatever MSDKRet() gives them.
     */
    public MSDKLoginPluginInfo(int methodNameID) {
        super();
        this.methodNameID = methodNameID;
    }

    public MSDKLoginPluginInfo(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    /**
     * Parsing is done by MSDKRet; a JSONException from it reaches the caller.
     */
    public MSDKLoginPluginInfo(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    @Override
    public String toString() {
        // seqID is not printed.
        return "MSDKLoginPluginInfo{" +
                "channelID=" + channelID +
                ", channel='" + channel + '\'' +
                ", pluginData='" + pluginData + '\'' +
                ", channelOpenID='" + channelOpenID + '\'' +
                ", methodNameID=" + methodNameID +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
