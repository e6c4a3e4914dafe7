/*
 * Relation result: an isLost string and a list of MSDKLBSPersonInfo entries, on top of MSDKRet
 * status. The personList field pairs its @JsonProp key with a @JsonList annotation naming the
 * element class. Its constructors either forward status codes to the matching MSDKRet overload or
 * hand a JSONObject or JSON string to MSDKRet for parsing.
 */
package com.syrotro.gcloud.msdk.api.lbs;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonList;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKLBSRelationRet extends MSDKRet {
    @JsonProp("isLost")
    public String isLost;

    @JsonProp("personList")
    @JsonList("MSDKLBSPersonInfo")
    public ArrayList<MSDKLBSPersonInfo> personList;

    public MSDKLBSRelationRet() {
        super();
    }

    /**
     * This lone int is passed on as retCode, as in the location classes.
     */
    public MSDKLBSRelationRet(int retCode) {
        super(retCode);
    }

    public MSDKLBSRelationRet(int methodNameID, int retCode) {
        super(methodNameID, retCode);
    }

    public MSDKLBSRelationRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, thirdCode, thirdMsg);
    }

    /**
     * With three arguments the first int is retCode here but methodNameID in the three-int
     * overload, so (3, 1, "x") passes 3 as retCode while (3, 1, 2) passes it as methodNameID.
     */
    public MSDKLBSRelationRet(int retCode, int thirdCode, String thirdMsg) {
        super(retCode, thirdCode, thirdMsg);
    }

    public MSDKLBSRelationRet(int methodNameID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, retMsg, thirdCode, thirdMsg);
    }

    public MSDKLBSRelationRet(int methodNameID, int retCode, int thirdCode) {
        super(methodNameID, retCode, thirdCode);
    }

    public MSDKLBSRelationRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    /**
     * Parsing is done by MSDKRet; a JSONException from it propagates.
     */
    public MSDKLBSRelationRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    @Override
    public String toString() {
        // isLost is printed under the label is_lost, and personList relies on ArrayList.toString,
        // which calls each element's toString.
        return "MSDKLBSRelationRet{" +
                "is_lost=" + isLost +
                '\'' +
                ", personList=" + personList +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
