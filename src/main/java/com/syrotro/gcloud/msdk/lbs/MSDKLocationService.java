/*
 * Gathers nearby cell towers and WiFi access points and starts a location request, then reports
 * the outcome through an MSDKLBSListener. startLocating runs the steps in a fixed order.
 * getCellInfo and getWifiInfo fill their Vectors and set cellInfoStatus and wifiStatus. Then
 * getGPSLocation posts the location request and a timeout to the UI thread. Every GPS failure
 * path, including the timeout, ends in checkStatusAndCallback, which reads all three status
 * fields, so the cell and WiFi statuses must be set before GPS starts.
 */
package com.syrotro.gcloud.msdk.lbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.syrotro.gcloud.msdk.api.MSDKBaseParams;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.lbs.reflection.TelephonyManagerReflection;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * MSDK 地址位置信息服务
 * GPS 定位
 * 列出附近的Wifi信息
 * 列出附近基站信息
 */
public class MSDKLocationService {
	
	// 单例对象
	private static volatile MSDKLocationService msdkLocationService = new MSDKLocationService();
	// WiFi列表信息
	private Vector<MSDKWiFiInfo> wifiInfoList;
	// 基站信息列表
	private Vector<MSDKCellInfo> cellInfoList;

	// 默认GPS超时时间为4s
	protected static long DEFAULT_GPS_TIMEOUT = 4 * 1000;
	// GPS刷新最小时间
	final static long DEFAULT_MIN_TIME = 2 * 1000;
	// GPS刷新最小距离
	final static long DEFAULT_MIN_DISTANCE = 100;
	
	/**
	 * Keys passed to IT.getConfig together with DEFAULT_MIN_TIME, DEFAULT_MIN_DISTANCE and
	 * DEFAULT_GPS_TIMEOUT. The returned longs become the update interval in ms and the update
	 * distance in metres for requestLocationUpdates, and the delay in ms before the timeout
	 * runnable fires.
	 */
	final static String MIN_TIME_KEY = "MIN_TIME";
	final static String MIN_DISTANCE_KEY = "MIN_DISTANCE";
	final static String MSDK_LBS_GPS_TIMEOUT = "MSDK_LBS_GPS_TIMEOUT";
	
	// GPS 获得状态
	private int gpsStatus; 
	//  wifi 获得状态
	private int wifiStatus; 
	// cellinfo 获得状态
	private int cellInfoStatus;
	// 状态 数值分别为 0，1，2，3，4
	final int STATUS_SUCCESS = 0;
	/**
	 * In checkStatusAndCallback only DISABLED and TIMEOUT on the GPS side map to their own error
	 * codes; any other GPS status maps to RET_ERROR_UNKNOWN.
	 */
	final int STATUS_FAIL = 1;
	final int STATUS_EXCEPTION = 2;
	final int STATUS_DISABLED = 3;
	final int STATUS_TIMEOUT = 4;
	
	// 返回码 数值为 0,1
	final static int RET_SUCCESS_NO_GPS_DATA = 0;// 成功，无GPS数据
	final static int RET_SUCCESS_HAS_GPS_DATA = 1;// 成功，有GPS数据
	// 错误码 数值分别为 -1, 0,1,2
	final static int RET_ERROR_UNKNOWN = -1;// 未知错误
	/**
	 * The error codes reuse the values 0 and 1 from the success codes, so a caller tells them
	 * apart by whether onSuccess or onError fired; for example, 0 through onError means the
	 * provider was disabled.
	 */
	final static int RET_ERROR_NOT_OPEN_GPS = 0;// 未开启GPS
	final static int RET_ERROR_GPS_TIMEOUT = 1;// GPS 定位超时
	final static int RET_ERROR_NOT_OPEN_SWITCH = 2;// 定位开关未开启

	// 私有化构造函数
	private MSDKLocationService(){
	}

	/**
	 * 定位服务初始化
	 * @param seqID
	 */
	public static void init(String seqID) {
		// Double-checked locking: the second null test inside the class lock keeps two threads
		// from both creating an instance, and volatile makes the published instance visible to
		// other threads.
		MSDKLog.d("[ " + seqID + " ] MSDKLocationService init start ");
		if (msdkLocationService == null) {
			synchronized (MSDKLocationService.class) {
				if (msdkLocationService == null) {
					msdkLocationService = new MSDKLocationService();
				}
			}
		}
	}

	/**
	 * 获取单例对象
	 * @return MSDKLocationService对象
	 */
	public static MSDKLocationService getInstance() {
		// Never creates anything; it returns the instance set by the field initializer or by init.
		return msdkLocationService;
	}

	/**
	 * 获取基站信息
	 * @return 基站列表
	 */
	public Vector<MSDKCellInfo> getCellInfoList() {
		// null until startLocating has run once; afterwards it is the list from the most recent
		// run, which is empty when collection failed or was disabled.
		return cellInfoList;
	}

	/**
	 * 获取Wifi信息
	 * @return Wifi列表
	 */
	public Vector<MSDKWiFiInfo> getWifiInfoList() {
		// null until startLocating has run once. Each run assigns a new Vector, so a reference
		// taken earlier keeps the older scan.
		return wifiInfoList;
	}
	
	/**
	 * GPS定位
	 * @param baseParams  baseParams公共参数结构
	 */
	public synchronized void startLocating(@NonNull MSDKBaseParams baseParams, @NonNull MSDKLBSListener listener) {
		// synchronized on the instance, so two calls cannot interleave their cell and WiFi
		// collection. The GPS step only posts work to the UI thread, so the lock is released
		// before the update or timeout code runs.
		MSDKLog.d("[ " + baseParams.seqID + " ] start locating ...");
		try{
			// Each step has its own catch so that one failure still lets the others run; a thrown
			// exception becomes STATUS_EXCEPTION, which counts as a non-success like any other.
			cellInfoStatus = getCellInfo(baseParams);
		}catch(Exception e){
			MSDKLog.e("[ " + baseParams.seqID + " ] getCellIDInfo exception : " + e.getMessage());
			cellInfoStatus = STATUS_EXCEPTION;
		}

		try{
			wifiStatus = getWifiInfo(baseParams);
		}catch(Exception e){
			MSDKLog.e("[ " + baseParams.seqID + " ] getWifiInfo exception : " + e.getMessage());
			wifiStatus = STATUS_EXCEPTION;
		}

		try{
			// Runs last because whichever of its paths calls checkStatusAndCallback needs the cell
			// and WiFi statuses just set.
			getGPSLocation(baseParams, listener);
		}catch(Exception e){
			MSDKLog.e("[ " + baseParams.seqID + " ] getGPSLocation exception : " + e.getMessage());
			gpsStatus = STATUS_EXCEPTION;
		}
	}

	/**
	 * GPS定位
	 * @param baseParams  baseParams公共参数结构
	 */
	private void getGPSLocation( MSDKBaseParams baseParams, MSDKLBSListener listener) {
		// With no activity there is no system service or UI thread to use, but the result is still
		// reported, so the listener is not left waiting; it succeeds if WiFi or cells did.
		if(MSDKPlatform.getActivity() == null) {
			gpsStatus = STATUS_FAIL;
			MSDKLog.e("[ " + baseParams.seqID + " ] no activity !");
			checkStatusAndCallback(baseParams, listener);
			return;
		}
		try{
			final LocationManager locationManager = (LocationManager) MSDKPlatform.getActivity().getSystemService(Context.LOCATION_SERVICE);
			// 根据设置的Criteria对象，获取符合条件的Provider
		    Criteria criteria = new Criteria();
			// An empty Criteria puts no constraint on the choice, and true limits it to enabled
			// providers. A null result means none is enabled, so the GPS_PROVIDER fallback also
			// fails the enabled check below and the DISABLED path runs.
			String bestProvider = locationManager.getBestProvider(criteria, true);
		    final String finalProvider = bestProvider == null ? LocationManager.GPS_PROVIDER : bestProvider; // bestProvider 可能为空
		    // 如果GPS没开，直接调用错误回调函数，退出
		    if(!locationManager.isProviderEnabled(finalProvider)) {
				gpsStatus = STATUS_DISABLED;
		    	MSDKLog.e("[ " + baseParams.seqID + " ] provider "+finalProvider+" not enabled !");
    			checkStatusAndCallback(baseParams, listener);
		    	return;
		    }
			// 获取超时时间
		    long gpsTimeout = IT.getConfig(MSDK_LBS_GPS_TIMEOUT, DEFAULT_GPS_TIMEOUT);
		    MSDKLog.d("[ " + baseParams.seqID + " ] start locating with provider : "+finalProvider+", timeout : "+gpsTimeout);
			// One listener object serves both the request and the timeout, so removeUpdates in the
			// timeout cancels exactly this request.
			final MSDKLocationListener locationListener = new MSDKLocationListener(listener, locationManager, baseParams);
			// 这里需要在主线程中运行
			MSDKPlatform.getActivity().runOnUiThread(new Runnable() { // 在界面线程中，启动GPS定位
				public void run() {
					try {
						long minTime = IT.getConfig(MIN_TIME_KEY, DEFAULT_MIN_TIME);
						long minDistance = IT.getConfig(MIN_DISTANCE_KEY, DEFAULT_MIN_DISTANCE);
						// 判断权限情况，Android 6 以上需要查询是否有权限
						if (!PermissionChecker.checkPermission(MSDKPlatform.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, baseParams.seqID)) {
							minTime = 0;
							minDistance = 0;
							MSDKLog.e("[ " + baseParams.seqID + " ] no ACCESS_FINE_LOCATION, min time and min distance not available !");
						}
						MSDKLog.d("[ " + baseParams.seqID + " ] location with min refresh time : " + minTime + ", min distance : " + minDistance);
						MSDKLog.d("[ " + baseParams.seqID + " ] requestLocationUpdates " + finalProvider);
						// This overload needs the calling thread to have a Looper, which the UI
						// thread has; that is why the request is posted through runOnUiThread.
						locationManager.requestLocationUpdates(finalProvider, minTime, minDistance, locationListener);
					} catch (Exception e) {
						MSDKLog.e("[ " + baseParams.seqID + " ] locating failed : " + finalProvider + " , " + e.getMessage());
						gpsStatus = STATUS_EXCEPTION;
						checkStatusAndCallback(baseParams, listener);
					}
				}
			});
			// 这里启动一个定时任务
			MSDKPlatform.getActivity().runOnUiThread(new Runnable() { // 在界面线程中，启动定位超时计时
				public void run() {
					try {
						// new Handler() binds to the current thread's Looper, so it has to be
						// created inside this UI-thread runnable. The timeout therefore also runs
						// on the UI thread, queued after the update request.
						final Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								MSDKLog.d("[ " + baseParams.seqID + " ] get GPS timeout !");
								// The timeout is armed on every run. Example: with 4000 ms, wifi
								// FAIL and cell DISABLED, the check below reports
								// onError(RET_ERROR_GPS_TIMEOUT). If the listener's canCallback()
								// is already false, checkStatusAndCallback returns without a
								// second report.
								gpsStatus = STATUS_TIMEOUT;
								try {
									locationManager.removeUpdates(locationListener);
								} catch (Exception e) {
									MSDKLog.d("[ " + baseParams.seqID + " ] removeUpdate failed : " + e.getMessage());
								}
								checkStatusAndCallback(baseParams, listener);
								handler.removeCallbacks(this);
							}
						};
						handler.postDelayed(runnable, gpsTimeout);
						MSDKLog.d("[ " + baseParams.seqID + " ] set locating timeout : " + gpsTimeout + "ms");
					} catch (Exception e) {
						MSDKLog.e("[ " + baseParams.seqID + " ] locating timeout process error : " + e.getMessage());
					}
				}
			});
		}catch(Exception e){
			gpsStatus = STATUS_EXCEPTION;
			MSDKLog.e("[ " + baseParams.seqID + " ] getGPSLocation catch exception : " + e.getMessage());
			checkStatusAndCallback(baseParams, listener);
		}
	}

	/**
	 * check status and return
	 *
	 */
	void checkStatusAndCallback(@NonNull MSDKBaseParams baseParams, @Nullable MSDKLBSListener listener) {
		MSDKLog.d("[ " + baseParams.seqID + " ] current status, wifi : " + wifiStatus + ", cell info : " + cellInfoStatus + " gps : " + gpsStatus);
		// listener is @Nullable here, and a null listener ends the call just as a listener that
		// refuses further callbacks does.
		if (listener == null || !listener.canCallback()) {
			MSDKLog.d("[ " + baseParams.seqID + " ] callback already !");
			return;
		}
		// 当 WiFi 和 基站 信息至少有1项成功的时候，返回正常信息
		if (wifiStatus == STATUS_SUCCESS || cellInfoStatus == STATUS_SUCCESS) {
			MSDKLog.d("[ " + baseParams.seqID + " ] get wifi and cell info list, continue with out location info");
			listener.onSuccess(RET_SUCCESS_NO_GPS_DATA, null, baseParams);
		} else {
			// Example: wifi 1, cell 3, gps 3 gives onError(0); gps 2 (exception) or 1 (no
			// activity) gives onError(-1).
			if (gpsStatus == STATUS_DISABLED) {
				MSDKLog.e("[ " + baseParams.seqID + " ] locating is not enabled");
				listener.onError(RET_ERROR_NOT_OPEN_GPS, baseParams);
			} else if (gpsStatus == STATUS_TIMEOUT) {
				MSDKLog.e("[ " + baseParams.seqID + " ] locating time out");
				listener.onError(RET_ERROR_GPS_TIMEOUT, baseParams);
			} else {
				listener.onError(RET_ERROR_UNKNOWN, baseParams);
			}
		}
	}
	
	/**
	 * 获取基站信息
	 * @param baseParams  baseParams公共参数结构
	 * @return 状态结果码 0，1，3
	 */
	@SuppressLint("MissingPermission")
	private int getCellInfo(MSDKBaseParams baseParams) {
		// A new Vector is assigned on each call, so a list returned earlier by getCellInfoList
		// keeps its old contents. Every failure return leaves this list empty.
		cellInfoList = new Vector<MSDKCellInfo>();

		if(MSDKPlatform.getActivity() == null) {
			MSDKLog.e("[ " + baseParams.seqID + " ] no activity !");
			return STATUS_FAIL;
		}
		// 获取当前基站信息
		TelephonyManager telManager = (TelephonyManager) MSDKPlatform.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager == null) {
			MSDKLog.e("[ " + baseParams.seqID + " ] get TelephonyManager failed !");
			return STATUS_FAIL;
		}
		// A targetApi of 0 (package info unreadable) or of 28 or less skips this gate. Above 28
		// without fine location, the method stops with STATUS_DISABLED and an empty list.
		int targetApi = PermissionChecker.getTargetApi(MSDKPlatform.getActivity(), baseParams.seqID);
		if (targetApi > android.os.Build.VERSION_CODES.P &&  !PermissionChecker.checkPermission(MSDKPlatform.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, baseParams.seqID)) {
			MSDKLog.d("[ " + baseParams.seqID + " ] targeting API " + targetApi + " need fine location permission go get cell info");
			return STATUS_DISABLED;
		}
		List<Parcelable> cellList = new ArrayList<>();
		// getAllCellInfo exists from API 17. A null or empty result leaves cellList empty and
		// moves on to the fallback.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			List<CellInfo> allCellInfo = telManager.getAllCellInfo();
			if (allCellInfo != null && allCellInfo.size() > 0) {
				cellList.addAll(allCellInfo);
 			}
		}
		boolean needOperatorInfo = false;
		// 未获取到基站列表时，使用TM 获取当前及附近基站信息，仅在sdk 28及以下生效
		if(cellList.size() == 0 && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P ) {
			//获取本手机基站
			CellLocation currentCell = telManager.getCellLocation();
			String operator = telManager.getNetworkOperator();
			// 当前基站信息不为空，将其加入到基站信息列表中
			if (currentCell == null) {
				MSDKLog.e("[ " + baseParams.seqID + " ] getCellLocation failed !");
			}else{
				// The current cell goes straight into cellInfoList, not cellList. If it is the
				// only cell found, it alone makes the result a success.
				MSDKCellInfo info = new MSDKCellInfo.Builder(baseParams.seqID).setLocation(currentCell).setOperator(operator).buildCurrent();
				if (info != null) {
					cellInfoList.add(info);
					MSDKLog.d("[ " + baseParams.seqID + " ] current cell : " + info.toString());
				}
			}
			// Neighbouring cells are read through TelephonyManagerReflection. Finding any sets
			// needOperatorInfo, so the loop sets the network operator on the builder; results from
			// getAllCellInfo never get it.
			List<NeighboringCellInfo> neighborCells = TelephonyManagerReflection.getNeighboringCellInfo(telManager);
			if (neighborCells != null && neighborCells.size() > 0) {
				cellList.addAll(neighborCells);
				needOperatorInfo = true;
			}
		}

		// check cell info list before collect
		if (cellList.size() == 0) {
			MSDKLog.d("[ " + baseParams.seqID + " ] get cell list is null");
			// With no list entries the result rests on the current cell alone: if it was added the
			// result is SUCCESS, otherwise FAIL.
			return cellInfoList.isEmpty() ? STATUS_FAIL : STATUS_SUCCESS;
		}
		MSDKLog.d("[ " + baseParams.seqID + " ] get cell size = " + cellList.size());
		// collect all cell info
		synchronized (cellInfoList) {
			// One builder serves every entry. The operator is set once before the loop, and each
			// round only calls setCellInfo before build().
			MSDKCellInfo.Builder builder = new MSDKCellInfo.Builder(baseParams.seqID);
			if (needOperatorInfo) {
				builder.setOperator(telManager.getNetworkOperator());
			}

			for (int i = 0; i < cellList.size(); ++i) {
				MSDKCellInfo cellInfo = builder.setCellInfo(cellList.get(i)).build();
				MSDKLog.d("[ " + baseParams.seqID + " ] get cell " + i + " : " + cellInfo);
				cellInfoList.add(cellInfo);
			}
		}
		return STATUS_SUCCESS;
	}

	/**
	 * 获取WiFi
	 * @param baseParams  baseParams公共参数结构
	 * @return 状态码 0,1,3
	 */
	@SuppressLint("MissingPermission")
	private int getWifiInfo(MSDKBaseParams baseParams) {
		// Replaced before any check, so every failure return leaves an empty list.
		wifiInfoList = new Vector<MSDKWiFiInfo>();

		if(MSDKPlatform.getActivity() == null) {
			MSDKLog.e("[ " + baseParams.seqID + " ] no activity !");
			return STATUS_FAIL;
		}

		WifiManager wm = (WifiManager) MSDKPlatform.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
        	MSDKLog.d("[ " + baseParams.seqID + " ] WifiManager is Null");
        	return STATUS_FAIL;
        }
		int targetApi = PermissionChecker.getTargetApi(MSDKPlatform.getActivity(), baseParams.seqID);
		// Same gate as in getCellInfo: above API 28 without fine location, the method returns
		// STATUS_DISABLED with an empty list.
		if (targetApi > android.os.Build.VERSION_CODES.P && !PermissionChecker.checkPermission(MSDKPlatform.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION, baseParams.seqID)) {
			MSDKLog.d("[ " + baseParams.seqID + " ] targeting API " + targetApi + " need fine location permission to get wifi list");
			return STATUS_DISABLED;
		}
        // Reads the results the system already holds. Nothing here starts a new scan, so they may
        // come from an earlier one.
        List<ScanResult> scanInfos = wm.getScanResults();
        if (scanInfos == null) {
        	MSDKLog.e("[ " + baseParams.seqID + " ] getScanResults get null !");
        	return STATUS_FAIL;
        }
        final int size = scanInfos.size();
        MSDKLog.d("[ " + baseParams.seqID + " ] getScanResults size = " + size);
		// An empty scan counts as STATUS_FAIL, the same as null.
		if (scanInfos != null && scanInfos.size() != 0) {
			synchronized (wifiInfoList) {
				for (int i = 0; i < size; i++) {
					MSDKWiFiInfo wifiInfo = new MSDKWiFiInfo();
					// Only BSSID and signal level are kept, as MAC and RSSI; level is in dBm.
					wifiInfo.MAC = scanInfos.get(i).BSSID;
					wifiInfo.RSSI = scanInfos.get(i).level;
					MSDKLog.d("[ " + baseParams.seqID + " ] WiFi getScanResults " + i + " : " + wifiInfo.toString());
					wifiInfoList.add(wifiInfo);
				}
			}
			return STATUS_SUCCESS;
		} else {
			MSDKLog.e("[ " + baseParams.seqID + " ] get WiFi list is null");
			return STATUS_FAIL;
		}
	}
}
