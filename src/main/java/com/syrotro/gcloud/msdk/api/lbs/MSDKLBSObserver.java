/*
 * Callback interface with one method per location result type (location, relation, IP info) and a
 * fallback taking the base MSDKRet.
 */
package com.syrotro.gcloud.msdk.api.lbs;

import com.syrotro.gcloud.msdk.api.MSDKRet;

public interface MSDKLBSObserver {
    public void onLBSLocationRetNotify(MSDKLBSLocationRet ret);

    public void onLBSRelationRetNotify(MSDKLBSRelationRet ret);

    public void onLBSIPInfoRetNotify(MSDKLBSIPInfoRet ret);

    public void onLBSBaseRetNotify(MSDKRet ret);
}
