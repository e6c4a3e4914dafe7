package com.syrotro.gcloud.msdk.api.lbs;

import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

/**
 * A nearby person in MSDKLBSRelationRet; the native core fills it.
 */
public class MSDKLBSPersonInfo extends JsonSerializable {
}
