/*
 * Starts a one-shot location request on the activity's LocationManager and sets a timeout that
 * reports failure if no fix arrives in time. requestLocationUpdates wraps the caller's
 * MSDKPIXGpsListener in an MSDKPIXLocationListener and posts two tasks to the UI thread. The first
 * registers that wrapper with the provider, and the second posts a delayed check on a Handler. The
 * wrapper's located flag is the state both sides share: a fix or a failed registration sets it,
 * and the delayed check then does nothing. Errors and timeouts reach the caller through onError
 * with a STATUS_ code, while a fix reaches it through onSuccess from the wrapper.
 */
package com.syrotro.gcloud.msdk.pixui.lbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

/**
 * lbs 定位
 */
public class MSDKPIXGpsHelper {

    // 0  : 获取GPS 成功
    // 1  : 获取GPS失败
    // 2  : 操作异常
    // 3  : GPS 未开启
    // 4 ： 获取GPS定位超时失败
    static final int STATUS_SUCCESS   = 0 ;
    static final int STATUS_FAIL      = 1 ;
    static final int STATUS_EXCEPTION = 2 ;
    static final int STATUS_DISABLED  = 3 ;
    static final int STATUS_TIMEOUT   = 4 ;

    /**
     * Holds the latest error status from any request and is shared by all calls; each error path
     * writes it just before passing it to onError.
     */
    private static int gpsStatus ;

    static final int RET_SUCCESS_NO_GPS_DATA      = 0 ;
    /**
     * This is the status value MSDKPIXLocationListener passes to onSuccess with a fix.
     */
    static final int RET_SUCCESS_HAS_GPS_DATA     = 1 ;
    static final int RET_ERROR_UNKNOWN            = -1 ;
    static final int RET_ERROR_NOT_OPEN_GPS       = 0 ;
    static final int RET_ERROR_GPS_TIMEOUT        = 1 ;
    static final int RET_ERROR_NOT_OPEN_SWITCH    = 2 ;
    /**
     * 位置请求
     * @param seqID 本次请求id
     * @param provider provider
     * @param minTime 最短时间
     * @param minDistance 最短距离，位置更新小于此数值的话，不更新
     * @param gpsTimeout GPS获取超时时间
     * @param gpsListener gps定位监听
     */
    public static void requestLocationUpdates(final String seqID , final String provider ,
                                       final long minTime , final float minDistance ,
                                       final long gpsTimeout , final LocationListener locationListener ,
                                       final MSDKPIXGpsListener gpsListener) {
        try {
            // If fetching the service or building the wrapper throws, neither task is posted and
            // the outer catch reports STATUS_EXCEPTION (2).
            final LocationManager locationManager = (LocationManager) MSDKPlatform
                    .getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Each call gets its own wrapper, so its located flag belongs to this seqID alone, and
            // the registration and the timeout share that one instance.
            final MSDKPIXLocationListener innerListener = new MSDKPIXLocationListener(gpsListener , locationManager , seqID);
            // Registration is handed to the UI thread before the timeout task, so it runs first
            // there.
            MSDKPlatform.getActivity().runOnUiThread(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    try {
                        // Updates come no more often than minTime ms and only after a move of
                        // minDistance metres, and they are delivered on this UI thread's looper.
                        locationManager.requestLocationUpdates(provider ,minTime ,minDistance ,
                                innerListener);
                    } catch (Exception e) {
                        MSDKLog.e(seqID,"requestLocationUpdates failed with error: " + e.getMessage());
                        innerListener.located = true; // the error below ends the request
                        gpsStatus = MSDKPIXGpsHelper.STATUS_EXCEPTION;
                        if(gpsListener != null) {
                            gpsListener.onError(seqID, gpsStatus);
                        }
                    }
                }
            });

            MSDKPlatform.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Handler is created inside the UI-thread task, so it binds to the
                        // main looper and the check runs on the same thread as the location
                        // callbacks.
                        final Handler handler = new Handler();
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // A fix or a failed registration has already ended the request, so
                                // nothing more is reported.
                                if (innerListener.located) {
                                    return;
                                }
                                MSDKLog.d(seqID, "get GPS timeout !");
                                gpsStatus = STATUS_TIMEOUT;
                                // Unregistering the wrapper stops a late fix from also being
                                // delivered as a success after the timeout error.
                                locationManager.removeUpdates(innerListener);
                                if(gpsListener != null) {
                                    gpsListener.onError(seqID , gpsStatus);
                                }
                                handler.removeCallbacks(this);
                            }
                        };
                        // For example, with gpsTimeout 10000 the check fires after 10 s, and with
                        // no fix by then the caller gets onError(seqID, 4).
                        handler.postDelayed(runnable, gpsTimeout);
                        MSDKLog.d(seqID, " set locating timeout : " + gpsTimeout + "ms");
                    } catch (Exception e) {
                        MSDKLog.e(seqID, "locating timeout process error : " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Reached only when the setup before the posted tasks throws.
            MSDKLog.e(seqID,"requestLocationUpdates with error: " + e.getMessage());
            gpsStatus = STATUS_EXCEPTION;
            if(gpsListener != null) {
                gpsListener.onError(seqID, gpsStatus);
            }
        }
    }
}
