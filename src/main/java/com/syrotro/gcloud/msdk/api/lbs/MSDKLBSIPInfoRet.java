/*
 * Holds an IP-based region lookup: country, province and city, each as a name plus an int code,
 * with a long timestamp and an isByHeader flag, on top of the status fields inherited from
 * MSDKRet. Each field carries a @JsonProp key that ties it to the JSON payload. Instances start
 * empty, or are filled by handing a JSONObject or JSON string to the MSDKRet constructors.
 */
package com.syrotro.gcloud.msdk.api.lbs;

import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKLBSIPInfoRet extends MSDKRet {
    @JsonProp("country")
    public String country;

    /**
     * Read from the key country_no, not country_code; province_no and city_no follow the same
     * suffix.
     */
    @JsonProp("country_no")
    public int countryCode;

    @JsonProp("province")
    public String province;

    @JsonProp("province_no")
    public int provinceCode;

    @JsonProp("city")
    public String city;

    @JsonProp("city_no")
    public int cityCode;

    @JsonProp("timestamp")
    public long timestamp;

    @JsonProp("isByHeader")
    public boolean isByHeader;

    public MSDKLBSIPInfoRet() {
        super();
    }

    public MSDKLBSIPInfoRet(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }

    /**
     * Parsing happens in the MSDKRet constructor; any JSONException it raises reaches the caller
     * unchanged.
     */
    public MSDKLBSIPInfoRet(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    @Override
    public String toString() {
        // Prints the region fields in declaration order, then retCode, retMsg, thirdCode, thirdMsg
        // and extraJson; methodNameID is not printed.
        return "MSDKLBSIPInfoRet{" +
                "country='" + country + '\'' +
                "countryCode='" + countryCode + '\'' +
                "province='" + province + '\'' +
                "provinceCode='" + provinceCode + '\'' +
                "city='" + city + '\'' +
                "cityCode='" + cityCode + '\'' +
                "timestamp='" + timestamp + '\'' +
                ", isByHeader=" + isByHeader +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }
}
