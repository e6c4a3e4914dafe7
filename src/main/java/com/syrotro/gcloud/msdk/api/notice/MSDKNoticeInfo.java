/*
 * Holds one notice as public fields, each tagged with the JSON key it maps to. Parsing is handed
 * to JsonSerializable through the JSONObject and String constructors, which pass any JSONException
 * on to the caller. The text part of the notice is a nested MSDKNoticeTextInfo. Pictures are a
 * list of MSDKNoticePictureInfo, and @JsonList names that element class.
 */
package com.syrotro.gcloud.msdk.api.notice;

import com.syrotro.gcloud.msdk.tools.json.JsonList;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKNoticeInfo extends JsonSerializable {
    /**
     * 公告ID
     */
    @JsonProp("noticeID")
    public int noticeID;

    /**
     * 公告类型
     */
    @JsonProp("noticeType")
    public int noticeType;

    /**
     * 公告分组
     */
    @JsonProp("noticeGroup")
    public String noticeGroup;


    /**
     * 公告开始展示时间
     */
    @JsonProp("beginTime")
    public int beginTime;

    /**
     * 公告结束展示时间
     */
    @JsonProp("endTime")
    public int endTime;

    /**
     * 公告最后编辑时间
     */
    @JsonProp("updateTime")
    public int updateTime;

    /**
     * 公告顺序
     */
    @JsonProp("order")
    public int order;

    /**
     * 公告展示类型
     */
    @JsonProp("contentType")
    public int contentType;


    /**
     * 区域语言
     */
    @JsonProp("language")
    public String language;

    /**
     * 图文公告内容
     */
    @JsonProp("textInfo")
    public MSDKNoticeTextInfo textInfo;

    /**
     * 公告图片列表
     */
    @JsonProp("picUrlList")
    @JsonList("MSDKNoticePictureInfo")
    public ArrayList<MSDKNoticePictureInfo> picUrlList;

    /**
     * 公告内嵌网页地址
     */
    @JsonProp("webUrl")
    public String webUrl;


    /**
     * 扩展预留字段
     */
    @JsonProp("extraJson")
    public String extraJson;

    /**
     * Leaves every field at its Java default: zero for the ints, and null for the strings,
     * textInfo and picUrlList.
     */
    public MSDKNoticeInfo() {

    }

    public MSDKNoticeInfo(JSONObject jsonObj) throws JSONException{
        super(jsonObj);
    }

    public MSDKNoticeInfo(String json) throws JSONException{
        super(json);
    }

    @Override
    public String toString() {
        // The nested textInfo and each list element print through their own toString, and null
        // fields print as the word null. picUrlList is printed last, not in declaration order.
        return "MSDKNoticeInfo{" +
                "noticeID=" + noticeID +
                ", noticeType=" + noticeType +
                ", noticeGroup='" + noticeGroup + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", updateTime=" + updateTime +
                ", order=" + order +
                ", contentType=" + contentType +
                ", language='" + language + '\'' +
                ", textInfo=" + textInfo +
                ", webUrl='" + webUrl + '\'' +
                ", extraJson='" + extraJson + '\'' +
                ", picUrlList=" + picUrlList +
                '}';
    }
}
