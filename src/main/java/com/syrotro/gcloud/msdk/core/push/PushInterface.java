/*
 * Declares the push operations an implementation provides: registration, tags, accounts and local
 * notifications, several of them keyed by a string key.
 */
package com.syrotro.gcloud.msdk.core.push;

import com.syrotro.gcloud.msdk.api.push.MSDKLocalNotification;

public interface PushInterface {
	
	public void registerPush(String key, String secret);

	public void unregisterPush(String key);

	public void setTag(String name, String value);

	public void deleteTag(String name, String value);

	public void addLocalNotification(MSDKLocalNotification notification, String key);

	public void clearLocalNotifications(String key);

	public void setAccount(String account, String value);
	
	public void deleteAccount(String account, String value);
}
