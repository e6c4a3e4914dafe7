/*
 * A one-shot Android LocationListener. It only logs provider status changes. On the first fix it
 * unregisters itself from the LocationManager and forwards the Location to the MSDKLBSListener as
 * a success with RET_SUCCESS_HAS_GPS_DATA.
 */
package com.syrotro.gcloud.msdk.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

class MSDKLocationListener implements LocationListener {

    private final LocationManager locationManager;
    private final MSDKLBSListener msdklbsListener;
    private final MSDKBaseParams baseParams;

    public MSDKLocationListener(MSDKLBSListener msdklbsListener, LocationManager locationManager, MSDKBaseParams baseParams) {
        this.locationManager = locationManager;
        this.msdklbsListener = msdklbsListener;
        this.baseParams = baseParams;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        MSDKLog.d("[ " + baseParams.seqID + " ] MSDKLocationListener onStatusChanged : " + provider + " , " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        MSDKLog.d("[ " + baseParams.seqID + " ] MSDKLocationListener onProviderEnabled : " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        MSDKLog.d("[ " + baseParams.seqID + " ] MSDKLocationListener onProviderDisabled : " + provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        MSDKLog.d("[ " + baseParams.seqID + " ] MSDKLocationListener onLocationChanged, Longitude ： " + location.getLongitude() + ", Latitude : "+ location.getLatitude());
        // Unregistering first stops further fixes from arriving. The canCallback check skips
        // forwarding when an error or timeout has already answered the request, and onSuccess
        // checks again under its lock.
        locationManager.removeUpdates(this);
        if (msdklbsListener != null && msdklbsListener.canCallback()) {
            msdklbsListener.onSuccess(MSDKLocationService.RET_SUCCESS_HAS_GPS_DATA, location, baseParams);
        }
    }
}
