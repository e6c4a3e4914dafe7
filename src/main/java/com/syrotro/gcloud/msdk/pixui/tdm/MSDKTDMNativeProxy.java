/*
 * Sends binary event reports to a TDataMaster instance that is looked up by reflection each time,
 * with no direct reference to that class. Each call starts its own thread, so the caller does not
 * wait for the read or the report. The first method encodes a string and the second reads a file,
 * then both fetch the singleton and call reportBinary with the bytes and their length.
 */
package com.syrotro.gcloud.msdk.pixui.tdm;

import com.syrotro.gcloud.msdk.pixui.core.common.MSDKFile;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

import java.lang.reflect.Method;

public class MSDKTDMNativeProxy {
	public static void reportBinary(int srcID, String eventName,
			String dataString) {
		Thread t = new Thread(new Runnable() {
			public void run() {

				try {
					// getBytes() uses the platform default charset, and a null string throws here,
					// which the catch below absorbs.
					byte[] data = dataString.getBytes();

					Class<?> TdmClass = Class
							.forName("com.tdatamaster.tdm.TDataMaster");
					Method getInstanceMethod = TdmClass
							.getMethod("getInstance");
					Object TdmInstance = getInstanceMethod.invoke(null);
					Method reportBinaryMethod = TdmClass.getMethod("reportBinary",
							int.class, String.class, byte[].class, int.class);
					reportBinaryMethod.invoke(TdmInstance, srcID, eventName, data,
							data.length);
				} catch (Exception e) {
					// A missing class or method, or an exception thrown inside reportBinary, is
					// only printed and never reaches the caller.
					e.printStackTrace();
				}
			}
		});
		t.start();

	}
	
	
	public static void reportFile(int srcID, String eventName,
			String filePath) {
		Thread t = new Thread(new Runnable() {
			public void run() {

				// The file is read on the worker thread, and a null result stops the report before
				// any reflection is done.
				byte[] data = MSDKFile.readFileWithReturnByte(filePath);
				if (data == null) {
					MSDKLog.e("", "readFile error: byte is null");
					return;
				}

				try {					
					Class<?> TdmClass = Class
							.forName("com.tdatamaster.tdm.TDataMaster");
					Method getInstanceMethod = TdmClass
							.getMethod("getInstance");
					Object TdmInstance = getInstanceMethod.invoke(null);
					Method reportBinaryMethod = TdmClass.getMethod("reportBinary",
							int.class, String.class, byte[].class, int.class);
					reportBinaryMethod.invoke(TdmInstance, srcID, eventName, data,
							data.length);
				} catch (Exception e) {
					MSDKLog.e("", "reportFile error: "+e.getMessage());
				}
			}
		});
		t.start();

	}

}
