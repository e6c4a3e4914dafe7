/*
 * Answer to a canBind query: isRegister and canBind flags on top of MSDKRet status. Both flags map
 * to @JsonProp keys of the same name. Instances are parsed from a JSONObject or string, or built
 * from status codes through constructors that mirror the MSDKRet overloads.
 */
package com.syrotro.gcloud.msdk.api.login;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKCanBindRet extends MSDKRet {
    @JsonProp("isRegister")
    public boolean isRegister;//是否新注册

    @JsonProp("canBind")
    public boolean canBind;//是否能绑定

    public MSDKCanBindRet() {
        super();
    }

    public MSDKCanBindRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    public MSDKCanBindRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public MSDKCanBindRet(int methodNameID, int retCode) {
        super(methodNameID, retCode);
    }

    public MSDKCanBindRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, thirdCode, thirdMsg);
    }

    public MSDKCanBindRet(int methodNameID, int retCode, int thirdCode) {
        super(methodNameID, retCode, thirdCode);
    }

    /**
     * methodID plays the same role as methodNameID in the other overloads and is passed in the
     * same position.
     */
    public MSDKCanBindRet(int methodID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodID, retCode, retMsg, thirdCode, thirdMsg);
    }

    @Override
    public String toString() {
        // Prints only the two flags, retCode and retMsg; thirdCode, thirdMsg, extraJson and
        // methodNameID are not shown.
        return "MSDKCanBindRet{" +
                ", isRegister='" + isRegister + '\'' +
                ", canBind='" + canBind + '\'' +
                ", retCode=" + retCode +
                '\'' +
                ", retMsg='" + retMsg + '\'' +
                '}';
    }
}
