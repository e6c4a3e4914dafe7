/*
 * Delivers exactly one outcome per location request. Whichever of onSuccess and onError first
 * clears the flag under the listener's lock wins, and any later call is dropped. onSuccess
 * serialises the cell and Wi-Fi lists held by the MSDKLocationService singleton into JSON strings,
 * adds coordinates when a Location is given, and posts a plugin success result. onError maps the
 * service error code to a result code and posts a location or relation failure, chosen by the
 * method id.
 */
package com.syrotro.gcloud.msdk.lbs;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSLocationPluginInfo;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSLocationRet;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSRelationRet;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

class MSDKLBSListener {

    /**
     * True until the first callback. canCallback reads it without the lock, so it only lets
     * callers skip early; the locked check in onSuccess and onError is what decides.
     */
    private boolean canCallbackFlag;

    public boolean canCallback() {
        return canCallbackFlag;
    }

    public MSDKLBSListener(MSDKBaseParams baseParams) {
        this.canCallbackFlag = true;
    }


    public void onSuccess(int resultCode, @Nullable Location location, @NonNull MSDKBaseParams baseParams) {
        MSDKLog.d("[ " + baseParams.seqID + " ] get location success, resultCode : " + resultCode);
        synchronized (this) {
            if (!canCallbackFlag) {
                MSDKLog.d("[ " + baseParams.seqID + " ] callback already !");
                return;
            }
            canCallbackFlag = false;
        }

        //基本信息
        JSONObject basicAttribute = new JSONObject();
        try {
            // IMEI and IMSI are always sent as empty strings.
            basicAttribute.put("imei", "");
            basicAttribute.put("imsi", "");
        } catch (Exception e) {
            MSDKLog.e("[ " + baseParams.seqID + " ] basic attribute failed : " + e.getMessage());
        }

        //基站信息
        JSONArray cellInfosJson = new JSONArray();
        Vector<MSDKCellInfo> cellInfos = MSDKLocationService.getInstance().getCellInfoList();
        // Locking the Vector during iteration keeps other threads from modifying it mid-loop,
        // because Vector's own methods take the same lock. Null entries, such as builds that
        // returned null, are skipped.
        synchronized (cellInfos) {
            for (MSDKCellInfo cellInfo : cellInfos) {
                if (cellInfo != null){
                    cellInfosJson.put(cellInfo.toJSONObject());
                }
            }
        }


        // Wi-Fi信息
        JSONArray wiFiInfosJson = new JSONArray();
        Vector<MSDKWiFiInfo> wifiInfos = MSDKLocationService.getInstance().getWifiInfoList();
        synchronized (wifiInfos) {
            for (MSDKWiFiInfo wiFiInfo : wifiInfos) {
                if (wiFiInfo != null){
                    wiFiInfosJson.put(wiFiInfo.toJSONObject());
                }
            }
        }

        MSDKLBSLocationPluginInfo result = new MSDKLBSLocationPluginInfo(0);
        // With a null location, the coordinates keep whatever defaults MSDKLBSLocationPluginInfo
        // sets, while cells and Wi-Fi are still reported.
        if (location != null) {
            result.longitude = location.getLongitude();
            result.latitude = location.getLatitude();
        }

        result.attribute = basicAttribute.toString();
        result.cells = cellInfosJson.toString();
        result.wifis = wiFiInfosJson.toString();
        result.seqID = baseParams.seqID;
        result.methodNameID = baseParams.methodID;
        IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_PLUGIN_SUC_RET, result, result.seqID);
    }

    public void onError(int errorCode, MSDKBaseParams baseParams) {
        MSDKLog.d("[ " + baseParams.seqID + " ] Get phone location failed, errorCode : " + errorCode);
        synchronized (this) {
            if (!canCallbackFlag) {
                MSDKLog.d("[ " + baseParams.seqID + " ] callback already !");
                return;
            }
            canCallbackFlag = false;
        }

        int retFlag;
        // Mapping: GPS not open gives 12, timeout gives 6, switch not open gives 19, and any other
        // code gives -1.
        if (errorCode == MSDKLocationService.RET_ERROR_NOT_OPEN_GPS){
            retFlag = 12;
        }else if (errorCode == MSDKLocationService.RET_ERROR_GPS_TIMEOUT){
            retFlag = 6;
        }else if (errorCode == MSDKLocationService.RET_ERROR_NOT_OPEN_SWITCH){
            retFlag = 19;
        }else{
            retFlag = -1;
        }

        if (baseParams.methodID == MSDKMethodNameID.MSDK_LBS_SET_LOCATION) {
            // As in the permission-denied path, the set-location method gets a location result
            // with zero coordinates, and all other methods get a relation result.
            MSDKLBSLocationRet msdklbsLocationRet = new MSDKLBSLocationRet(retFlag);
            msdklbsLocationRet.methodNameID = baseParams.methodID;
            msdklbsLocationRet.latitude = 0.0;
            msdklbsLocationRet.longitude = 0.0;
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_LOCATION_RET, msdklbsLocationRet, baseParams.seqID);
        } else {
            MSDKLBSRelationRet msdklbsRelationRet = new MSDKLBSRelationRet(retFlag);
            msdklbsRelationRet.methodNameID = baseParams.methodID;
            IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_RELATION_RET, msdklbsRelationRet, baseParams.seqID);
        }
    }
}
