/*
 * Describes one local notification as JSON-tagged public fields, parsed by JsonSerializable
 * through the JSONObject or String constructor and passed whole to MSDKPush.addLocalNotification.
 * The codes type, actionType, iconType, lights, ring, vibrate and styleID are plain ints with no
 * range check here. Every other field except builderID is a String.
 */
package com.syrotro.gcloud.msdk.api.push;

import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKLocalNotification extends JsonSerializable {

    /**
     * 推送类型
     */
    @JsonProp("type")
    public int type;

    /**
     * 动作类型
     */
    @JsonProp("actionType")
    public int actionType;

    /**
     * 图标类型
     */
    @JsonProp("iconType")
    public int iconType;

    /**
     * 通知的指示灯类型
     */
    @JsonProp("lights")
    public int lights;

    /**
     * 通知铃声类型
     */
    @JsonProp("ring")
    public int ring;

    /**
     * 通知振动类型
     */
    @JsonProp("vibrate")
    public int vibrate;

    /**
     * 通知样式ID
     */
    @JsonProp("styleID")
    public int styleID;

    /**
     * builderID is the only long field, so it can hold a value beyond the int range without loss.
     */
    @JsonProp("builderID")
    public long builderID;

    /**
     * 通知内容
     */
    @JsonProp("content")
    public String content;

    /**
     * 自定义内容
     */
    @JsonProp("customContent")
    public String customContent;

    /**
     * 指定游戏内activity
     */
    @JsonProp("activity")
    public String activity;

    @JsonProp("packageDownloadUrl")
    public String packageDownloadUrl;

    @JsonProp("packageName")
    public String packageName;

    @JsonProp("iconRes")
    public String iconRes;

    /**
     * date, hour and min are held as Strings rather than numbers, and this class does no parsing
     * or format check on them.
     */
    @JsonProp("date")
    public String date;

    @JsonProp("hour")
    public String hour;

    @JsonProp("intent")
    public String intent;

    @JsonProp("min")
    public String min;

    @JsonProp("title")
    public String title;

    @JsonProp("url")
    public String url;

    @JsonProp("ringRaw")
    public String ringRaw;

    @JsonProp("smallIcon")
    public String smallIcon;

    /**
     * Leaves the int and long fields at zero and every String null.
     */
    public MSDKLocalNotification() {

    }

    /**
     * If the JsonSerializable parse throws JSONException, construction fails and the caller gets
     * no partly built object.
     */
    public MSDKLocalNotification(JSONObject json) throws JSONException{
        super(json);
    }

    public MSDKLocalNotification(String json) throws JSONException{
        super(json);
    }

    @Override
    public String toString() {
        // Fields print in declaration order, numbers without quotes and Strings inside single
        // quotes, so an unset String shows as 'null'.
        return "MSDKLocalNotification{" +
                "type=" + type +
                ", actionType=" + actionType +
                ", iconType=" + iconType +
                ", lights=" + lights +
                ", ring=" + ring +
                ", vibrate=" + vibrate +
                ", styleID=" + styleID +
                ", builderID=" + builderID +
                ", content='" + content + '\'' +
                ", customContent='" + customContent + '\'' +
                ", activity='" + activity + '\'' +
                ", packageDownloadUrl='" + packageDownloadUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", iconRes='" + iconRes + '\'' +
                ", date='" + date + '\'' +
                ", hour='" + hour + '\'' +
                ", intent='" + intent + '\'' +
                ", min='" + min + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", ringRaw='" + ringRaw + '\'' +
                ", smallIcon='" + smallIcon + '\'' +
                '}';
    }
}
