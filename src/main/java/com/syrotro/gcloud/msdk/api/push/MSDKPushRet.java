/*
 * Push result that adds a result type and notification text to the codes and messages inherited
 * from MSDKRet. Its constructors either fill the codes directly or defer to MSDKRet.
 */
package com.syrotro.gcloud.msdk.api.push;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPushRet extends MSDKRet {
    /**
     * 推送结果类型
     */
    @JsonProp("type")
    public int type;

    /**
     * 通知内容
     */
    @JsonProp("notification")
    public String notification;

    public MSDKPushRet() {

    }

    /**
     * @param retCode MSDK内部错误码
     * @param thirdCode 来源平台错误码
     * */
    public MSDKPushRet(int retCode, int thirdCode) {
        // retCode and thirdCode are inherited fields, set here directly after the implicit
        // no-argument MSDKRet constructor has run.
        this.retCode = retCode;
        this.thirdCode = thirdCode;
    }

    /**
     * @param retCode MSDK内部错误码
     * */
    public MSDKPushRet(int retCode) {
        super(retCode);
    }

    public MSDKPushRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKPushRet(String json) throws JSONException{
        super(json);
    }

    @Override
    public String toString() {
        // Mixes its own type and notification with the inherited retCode, retMsg, thirdCode,
        // thirdMsg and extraJson.
        return "MSDKPushRet{" +
                "type=" + type +
                ", retCode=" + retCode +
                ", notification='" + notification + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
