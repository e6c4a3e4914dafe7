/*
 * Receives location updates for one request and turns the first fix into a success callback.
 * MSDKPIXGpsHelper creates one instance per seqID and registers it. Status and provider changes
 * are only logged. onLocationChanged unregisters this listener, sets located so the helper's
 * timeout stays silent, and forwards the coordinates.
 */
package com.syrotro.gcloud.msdk.pixui.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

/**
 * lbs 请求返回结果
 */
public  class  MSDKPIXLocationListener  implements LocationListener {

    /**
     * Kept so the listener can unregister itself once a fix arrives.
     */
    private final LocationManager locationManager;
    private final  MSDKPIXGpsListener msdkpixGpsListener;
    private final String mSeqID ;
    /** Set by the first fix or a failed registration; the request's timeout then reports nothing. */
    volatile boolean located;
    public  MSDKPIXLocationListener(MSDKPIXGpsListener gpsListener , LocationManager manager , String seqID) {
        locationManager=manager;
        msdkpixGpsListener=gpsListener;
        mSeqID=seqID;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        MSDKLog.d(mSeqID,"MSDKLocationListener onStatusChanged : " + provider + " , " +status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        MSDKLog.d(mSeqID, "MSDKLocationListener onProviderEnabled : "+ provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        MSDKLog.d(mSeqID ,"MSDKLocationListener onProviderDisabled : "+ provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        MSDKLog.d(mSeqID ,"MSDKLocationListener onLocationChanged, Longitude ： "+ location.getLongitude()
                + ", Latitude : "+ location.getLatitude());
        // Unregistering comes first, so further fixes for this request stop after the first
        // success.
        locationManager.removeUpdates(this);
        located = true;
        // If the caller passed no listener, the request is still unregistered and marked done.
        if(msdkpixGpsListener != null) {
            // Coordinates are in degrees, longitude before latitude.
            msdkpixGpsListener.onSuccess(mSeqID , MSDKPIXGpsHelper.RET_SUCCESS_HAS_GPS_DATA, location.getLongitude(), location.getLatitude());
        }
    }
}
