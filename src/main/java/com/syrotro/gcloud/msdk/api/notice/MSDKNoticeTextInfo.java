/*
 * Holds the text part of a notice (title, content and redirect link) as JSON-tagged fields.
 * JsonSerializable parses them through the JSONObject or String constructor, which can throw
 * JSONException.
 */
package com.syrotro.gcloud.msdk.api.notice;

import com.syrotro.gcloud.msdk.tools.json.JsonProp;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKNoticeTextInfo extends JsonSerializable {
    /**标题
     */
    @JsonProp("noticeTitle")
    public String noticeTitle;

    /**内容
     */
    @JsonProp("noticeContent")
    public String noticeContent;

    /**跳转链接
     */
    @JsonProp("noticeRedirectUrl")
    public String noticeRedirectUrl;

    /**
     * All three fields stay null until they are set by hand.
     */
    public MSDKNoticeTextInfo() {

    }

    public MSDKNoticeTextInfo(JSONObject jsonObj) throws JSONException{
        super(jsonObj);
    }

    public MSDKNoticeTextInfo(String json) throws JSONException{
        super(json);
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so null fields show as 'null'.
        return "MSDKNoticeTextInfo{" +
                "noticeTitle='" + noticeTitle + '\'' +
                ", noticeContent='" + noticeContent + '\'' +
                ", noticeRedirectUrl='" + noticeRedirectUrl + '\'' +
                '}';
    }
}
