/*
 * Builds a runtime proxy that implements a listener type named by a string, and routes its calls
 * to MSDKDynamicListenerProxy with the given status object and custom name. Any failure in lookup
 * or proxy creation is logged and yields null.
 */
package com.syrotro.gcloud.msdk.pixui.core.proxy;

import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

//生成回调监听器
public class MSDKDynamicListenerMgr {
	public static Object newDynamicListener(String strListenerClass, String strCustomName, Object status) {
		// Turns "a/b/Listener" into "a.b.Listener" for Class.forName. A null name throws here,
		// before the try.
		strListenerClass = strListenerClass.replace("/", ".");
		Object objListener = null;
		try {
			MSDKLog.d("", "NewDynamicListener str_listener_class: " + strListenerClass + " str_custom_name:" + strCustomName);
			Class listenerClass = Class.forName(strListenerClass);
			InvocationHandler handler = new MSDKDynamicListenerProxy(status, strCustomName);
			// Proxy accepts only interfaces, so naming a concrete class ends in the catch and
			// returns null.
			objListener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, handler);
		} catch (Exception e) {
			MSDKLog.e("", "SetStaticListener Exception " + e.toString());
		}
		return objListener;
	}
}
