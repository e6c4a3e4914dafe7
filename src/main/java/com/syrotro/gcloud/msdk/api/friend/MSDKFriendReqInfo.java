package com.syrotro.gcloud.msdk.api.friend;

import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

/**
 * Share or message request handed to a friend plugin.
 */
public class MSDKFriendReqInfo extends JsonSerializable {
    /**
     * 10000 text, 10001 link, 10002 image, 10003 invite, 10005 video.
     */
    @JsonProp("type")
    public int type;

    @JsonProp("title")
    public String title;

    @JsonProp("desc")
    public String desc;

    @JsonProp("link")
    public String link;

    @JsonProp("imagePath")
    public String imagePath;

    @JsonProp("mediaPath")
    public String mediaPath;

    @JsonProp("extraJson")
    public String extraJson;
}
