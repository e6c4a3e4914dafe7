/*
 * Minimal location result: longitude and latitude on top of MSDKRet status fields. It has no JSON
 * constructors; each of its constructors forwards status codes (retCode alone, or methodNameID
 * with a code and an optional thirdCode) to the matching MSDKRet overload.
 */
package com.syrotro.gcloud.msdk.api.lbs;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

public class MSDKLBSLocationRet extends MSDKRet {
    @JsonProp("longitude")
    public double longitude; //经度

    @JsonProp("latitude")
    public double latitude; //纬度

    public MSDKLBSLocationRet() {
        super();
    }

    public MSDKLBSLocationRet(int retCode) {
        super(retCode);
    }

    public MSDKLBSLocationRet(int methodNameID, int code) {
        super(methodNameID, code);
    }

    public MSDKLBSLocationRet(int methodNameID, int code, int thirdCode) {
        super(methodNameID, code, thirdCode);
    }

    @Override
    public String toString() {
        // No class-name prefix, every value is quoted, and methodNameID is left out.
        return "{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", retCode='" + retCode + '\'' +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
