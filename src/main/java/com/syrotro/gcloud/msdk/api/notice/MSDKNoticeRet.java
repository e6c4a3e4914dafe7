/*
 * Extends MSDKRet with the list of fetched notices and a request ID. The JSON constructors defer
 * parsing to MSDKRet and can throw JSONException.
 */
package com.syrotro.gcloud.msdk.api.notice;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonList;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKNoticeRet extends MSDKRet {

    public MSDKNoticeRet() {

    }

    /**
     * @param retCode MSDK内部错误码（未使用）
     * */
    public MSDKNoticeRet(int retCode) {

    }

    /**
     * 拉取到的公告
     * */
    @JsonProp("noticeInfoList") @JsonList("MSDKNoticeInfo")
    public ArrayList<MSDKNoticeInfo> noticeInfoList;

    /**
     * 请求ID
     */
    @JsonProp("reqID")
    public String reqID;

    public MSDKNoticeRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKNoticeRet(String json) throws JSONException{
        super(json);
    }

    @Override
    public String toString() {
        // Prints only reqID and the notice list, whose elements render through
        // MSDKNoticeInfo.toString; the fields inherited from MSDKRet are left out.
        return "MSDKNoticeRet{" +
                "reqID=" + reqID +
                ", noticeInfoList=" + noticeInfoList +
                '}';
    }
}
