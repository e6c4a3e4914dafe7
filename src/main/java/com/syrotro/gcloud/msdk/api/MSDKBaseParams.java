/*
 * Carries a method id, sequence id, channel, sub-channel and an extra JSON string as public
 * fields, each mapped by JsonProp to the JSON key of the same name.
 */
package com.syrotro.gcloud.msdk.api;

import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

public class MSDKBaseParams extends JsonSerializable {
    @JsonProp("methodID")
	public int methodID;

    @JsonProp("seqID")
	public String seqID;

    @JsonProp("channel")
    public String channel;

    @JsonProp("subChannel")
    public String subChannel;

    @JsonProp("extraJson")
	public String extraJson;

}
