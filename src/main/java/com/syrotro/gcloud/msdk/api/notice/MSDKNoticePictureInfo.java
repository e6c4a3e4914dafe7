/*
 * Holds one notice picture as JSON-tagged public fields. JsonSerializable fills them through the
 * JSONObject or String constructor, and MSDKNoticeInfo keeps these objects in its picUrlList.
 */
package com.syrotro.gcloud.msdk.api.notice;

import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKNoticePictureInfo extends JsonSerializable {
    /**图片地址*/
    @JsonProp("noticePicUrl")
    public String noticePicUrl;

    /**图片摘要*/
    @JsonProp("noticePicHashcode")
    public String noticePicHashcode;

    /**图片描述*/
    @JsonProp("noticePicTitle")
    public String noticePicTitle;


    /**图片尺寸*/
    @JsonProp("noticePicSize")
    public String noticePicSize;

    /**屏幕方向*/
    @JsonProp("screenDir")
    public int screenDir;

    /**
     * Leaves the four string fields null and screenDir zero.
     */
    public MSDKNoticePictureInfo() {

    }

    public MSDKNoticePictureInfo(JSONObject jsonObj) throws JSONException{
        super(jsonObj);
    }

    public MSDKNoticePictureInfo(String json) throws JSONException{
        super(json);
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes and screenDir without them, so a null
        // string shows as 'null' in quotes.
        return "MSDKNoticePictureInfo{" +
                "noticePicUrl='" + noticePicUrl + '\'' +
                ", noticePicHashcode='" + noticePicHashcode + '\'' +
                ", noticePicTitle='" + noticePicTitle + '\'' +
                ", noticePicSize='" + noticePicSize + '\'' +
                ", screenDir=" + screenDir +
                '}';
    }
}
