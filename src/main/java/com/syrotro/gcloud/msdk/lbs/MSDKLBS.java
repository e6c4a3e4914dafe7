/*
 * Starts a location request: getLocationInfo needs the current Activity and either coarse or fine
 * location permission. If neither permission is granted, it requests fine permission and stops,
 * and the flow resumes in onRequestPermissionResult. That method either reports code 12 through
 * IT.onPluginRetCallback or calls getLocationInfo again with rebuilt params. With permission held,
 * it initialises MSDKLocationService with the seqID and starts locating with a new
 * MSDKLBSListener, which delivers the outcome.
 */
package com.syrotro.gcloud.msdk.lbs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSLocationRet;
import com.syrotro.gcloud.msdk.api.lbs.MSDKLBSRelationRet;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

public class MSDKLBS {


    /**
     * Tags the permission request so onRequestPermissionResult can tell its own result apart;
     * results with other codes are ignored.
     */
    private static final int REQUEST_PERMISSION_ACTIVITY_CODE = 10101000;

    public static void getLocationInfo(MSDKBaseParams baseParams) {
        MSDKLog.d("[ " + baseParams.seqID + "] getLocationInfo : " + baseParams.methodID);
        Activity activity = MSDKPlatform.getActivity();
        // Returning here sends no callback, so the caller gets no result for this seqID.
        if (null == activity) {
            MSDKLog.e("[ " + baseParams.seqID + " ] MSDKPlatform.getActivity() is null, return");
            return;
        }

        boolean isLocationCoarsePermission = PermissionChecker.checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, baseParams.seqID);
        boolean isLocationFinePermission = PermissionChecker.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, baseParams.seqID);
        MSDKLog.d("[ " + baseParams.seqID + " ] " + Manifest.permission.ACCESS_COARSE_LOCATION + " enabled : " + isLocationCoarsePermission);
        MSDKLog.d("[ " + baseParams.seqID + " ] " + Manifest.permission.ACCESS_FINE_LOCATION + " enabled : " + isLocationFinePermission);
        if (!isLocationFinePermission && !isLocationCoarsePermission) {
            // Only fine permission is requested. seqID and methodID are handed along so the
            // continuation in onRequestPermissionResult can rebuild the request.
            PermissionChecker.requestPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_PERMISSION_ACTIVITY_CODE, baseParams.seqID, baseParams.methodID);
            return;
        }

        // init runs before getInstance so the singleton exists and is tagged with this seqID.
        MSDKLocationService.init(baseParams.seqID);
        MSDKLBSListener lbsListener = new MSDKLBSListener(baseParams);
        MSDKLocationService.getInstance().startLocating(baseParams, lbsListener);
    }


    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults, String seqID, int methodID) {
        MSDKLog.d("[ " + seqID + " ] onRequestPermissionResult, requestCode = " + requestCode);
        try {

            switch (requestCode) {
                case REQUEST_PERMISSION_ACTIVITY_CODE: {
                    Activity activity = MSDKPlatform.getActivity();
                    if (null == activity) {
                        MSDKLog.e("[ " + seqID + " ] MSDKPlatform.getActivity() is null, return");
                        return;
                    }

                    boolean isLocationFinePermission = false;
                    // Fine permission counts as granted only if this result lists it as granted.
                    // Coarse is checked again from the system below because it was not part of the
                    // request.
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                isLocationFinePermission = true;
                                break;
                            }
                        }
                    }
                    boolean isLocationCoarsePermission = PermissionChecker.checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, seqID);


                    if (!isLocationFinePermission && !isLocationCoarsePermission) {
                        // On denial, code 12 is reported with thirdCode -1. The set-location
                        // method gets a location result with zero coordinates; every other method
                        // gets a relation result.
                        if (methodID == MSDKMethodNameID.MSDK_LBS_SET_LOCATION) {
                            MSDKLBSLocationRet lbsLocationRet = new MSDKLBSLocationRet(methodID, 12);
                            lbsLocationRet.thirdCode = -1;
                            lbsLocationRet.latitude = 0.0;
                            lbsLocationRet.longitude = 0.0;
                            IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_LOCATION_RET, lbsLocationRet, seqID);
                        } else {
                            MSDKLBSRelationRet lbsRelationRet = new MSDKLBSRelationRet(methodID, 12);
                            lbsRelationRet.thirdCode = -1;
                            IT.onPluginRetCallback(MSDKObserverID.MSDK_LBS_RELATION_RET, lbsRelationRet, seqID);
                        }
                    } else {
                        // The rebuilt params carry only seqID and methodID, so any other field of
                        // the original request is at its default.
                        MSDKBaseParams baseParams = new MSDKBaseParams();
                        baseParams.seqID = seqID;
                        baseParams.methodID = methodID;
                        getLocationInfo(baseParams);
                    }

                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, so the caller then receives no result for this seqID.
            MSDKLog.e("[ " + seqID + " ] onRequestPermissionResult exception : " + e.getMessage());
        }
    }
}
