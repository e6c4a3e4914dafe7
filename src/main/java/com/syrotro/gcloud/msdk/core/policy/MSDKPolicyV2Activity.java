/*
 * Shows the privacy policy popup when one is due, or else sends the popup remote config and moves
 * on to the target activity. The popup module is optional, so initMSDKPopup resolves its static
 * entry points by reflection into Method fields, and the other methods share them. initMSDKPopup
 * must run before initPopupCallback, which needs popupCallbackClazz, and before haveDialog,
 * showPolicyDialog and requestPopupRemoteConfig. A lookup failure is logged and leaves every field
 * not yet assigned as null. In the dialog, confirm sends the remote config and requests the
 * required permissions, and cancel finishes the activity.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSDKPolicyV2Activity extends MSDKPolicyBaseActivity {
	
	/**
	 * Asset name that requestPopupRemoteConfig opens and parses line by line.
	 */
	private static final String CONFIG_INI = "MSDKConfig.ini";
	
	/**
	 * Static methods of the popup module found by initMSDKPopup. haveDialog and
	 * requestPopupRemoteConfig check their method for null before invoking it.
	 */
	private Method havePopupMethod;
	private Method showDialogMethodBySceneType;
	private Method requestRemoteConfigMethod;
	private Method popupSetDebugEnableMethod;
	/**
	 * Dynamic proxy that implements popupCallbackClazz, built by initPopupCallback and handed to
	 * showDialogs.
	 */
	private Object policyPopupCallback;
	private Class popupCallbackClazz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is looked up by resource name at runtime rather than through a generated R
		// constant.
		int policyActivityId = MSDKPolicyResourceUtil.getLayoutId(this, "activity_msdk_policy_v2");
		setContentView(policyActivityId);
		
		// The order matters: initPopupCallback returns early unless initMSDKPopup has set
		// popupCallbackClazz, and haveDialog returns false while havePopupMethod is null.
		initMSDKPopup(this);
		initPopupCallback();
		
		boolean haveDialog = haveDialog(0);
		if(haveDialog){
			showPolicyDialog();
		}else{
			// With no dialog pending, the config is sent here at once; otherwise it is sent from
			// onConfirm after the user accepts.
			requestPopupRemoteConfig();
			navigateTargetActivity();
		}
	}
	
	// The popup module is optional, so it is resolved via reflection
	private void initMSDKPopup(Context context) {
		try {
            Class msdkPopupClazz = Class.forName("com.syrotro.gcloud.msdk.popup.MSDKPopup");
            if(msdkPopupClazz != null){
                // init is invoked with a null receiver, so it must be static. If it throws, the
                // InvocationTargetException jumps past all of the later lookups, and they stay
                // null.
                Method initMethod = msdkPopupClazz.getMethod("init", Context.class);
                if(initMethod != null){
                    initMethod.invoke(null, context);
                }

                havePopupMethod = msdkPopupClazz.getMethod("havePopupWindow", Context.class, int.class);
                
                // If this interface is missing, the ClassNotFoundException also skips the
                // requestRemoteConfig lookup below.
                popupCallbackClazz = Class.forName("com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback");
                if(popupCallbackClazz != null){
                	showDialogMethodBySceneType = msdkPopupClazz.getMethod("showDialogs", Activity.class, int.class, popupCallbackClazz);
                }
                
                requestRemoteConfigMethod = msdkPopupClazz.getMethod("requestRemoteConfig", String.class, String.class, String.class);
            }
        } catch (ClassNotFoundException e) {
        	MSDKPolicyLog.e(e.toString());
        } catch (NoSuchMethodException e) {
            MSDKPolicyLog.e(e.toString());
        } catch (InvocationTargetException e) {
            MSDKPolicyLog.e(e.toString());
        } catch (IllegalAccessException e) {
            MSDKPolicyLog.e(e.toString());
        }
		
		// A separate try, so the logging method is still looked up when the popup lookups above
		// have failed.
		try {
            Class msdkPopupLogClazz = Class.forName("com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog");
            if(msdkPopupLogClazz != null){
            	popupSetDebugEnableMethod = msdkPopupLogClazz.getMethod("setDebugEnable", boolean.class);
            }
        } catch (ClassNotFoundException e) {
        	MSDKPolicyLog.e(e.toString());
        } catch (NoSuchMethodException e) {
            MSDKPolicyLog.e(e.toString());
        }
	}

	private void initPopupCallback(){
    	// Without the popup module there is no callback interface, and no dialog to hand one to.
    	if (popupCallbackClazz == null) {
    		return;
    	}
    	// Passed as the InvocationHandler of the proxy built below, so popup callbacks reach
    	// onConfirm and onCancel.
    	MSDKPolicyPopupCallbackProxy policyCallback = new MSDKPolicyPopupCallbackProxy() {
			
			@Override
			public void onConfirm() {
				requestPopupRemoteConfig();
				
				MSDKPolicyTDMHelper.enableDeviceInfo(true);
				MSDKPolicyLog.i("initPermissionLayout - user click confirm button");
				Map<String, String> events = MSDKPolicyTDMHelper.getEventMap("PermissionLayout-onConfirmBtnClick");
				MSDKPolicyTDMHelper.reportEvent(events);
				
				// Copies the inherited requiredPermissions list into an array of the same size for
				// requestPermissions.
				String[] permissionArray = requiredPermissions.toArray(new String[requiredPermissions.size()]);
				requestPermissions(permissionArray);
			}
			
			@Override
			public void onCancel() {
				MSDKPolicyTDMHelper.enableDeviceInfo(false);
				MSDKPolicyLog.i("initPolicyLayout - user click reject button");
				Map<String, String> events = MSDKPolicyTDMHelper.getEventMap("PolicyLayout-onRejectBtnClick");
				MSDKPolicyTDMHelper.reportEvent(events);
				// Rejecting closes the activity without sending the config or navigating on.
				finish();
			}
		};
    	policyPopupCallback = Proxy.newProxyInstance(this.getClassLoader(), new Class[] {popupCallbackClazz}, policyCallback);
	}
	
	/**
	 * Returns false when the popup module is absent or when the invocation throws; otherwise the
	 * Boolean result is unboxed.
	 */
	private boolean haveDialog(int sceneType){
		if(havePopupMethod == null){
			return false;
		}
		
		boolean haveDialog = false;
		try {
			haveDialog = (Boolean) havePopupMethod.invoke(null, this, sceneType);
		} catch (IllegalAccessException e) {
			MSDKPolicyLog.e(e.toString());
		} catch (InvocationTargetException e) {
			MSDKPolicyLog.e(e.toString());
		}
		
		return haveDialog;
	}
	
	private void showPolicyDialog(){
		// Device info is enabled and the event is reported before the dialog is shown, whatever
		// the user later chooses.
		MSDKPolicyTDMHelper.enableDeviceInfo(true);
		Map<String, String> events = MSDKPolicyTDMHelper.getEventMap("showPolicyDialog");
		MSDKPolicyTDMHelper.reportEvent(events);
		
    	try {
			// Scene type 0 matches the haveDialog(0) check in onCreate.
			showDialogMethodBySceneType.invoke(null, this, 0, policyPopupCallback);
		} catch (IllegalAccessException e) {
			MSDKPolicyLog.e(e.toString());
		} catch (InvocationTargetException e) {
			MSDKPolicyLog.e(e.toString());
		}
	}
	
	// Reads the popup settings from the bundled config asset and passes them to the popup module
	private void requestPopupRemoteConfig(){
		InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            is = getAssets().open(CONFIG_INI);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            String popUrl ="";
            String gameID = "";
            String sdkKey = "";
            String debugEnable = "";

            // Each trimmed line must match a whole pattern. For example, "MSDK_GAME_ID = 123" sets
            // gameID to "123", but "MSDK_GAME_ID = abc" fails the digits-only group and leaves it
            // "". A later matching line overwrites an earlier one.
            Pattern popUrlPattern = Pattern.compile("^MSDK_POP_URL\\s*=\\s*(\\S+)$");
            Pattern gameIDPattern = Pattern.compile("^MSDK_GAME_ID\\s*=\\s*(\\d+)$");
            Pattern sdkKeyPattern = Pattern.compile("^MSDK_SDK_KEY\\s*=\\s*(\\w+)$");
            Pattern debugEnablePattern = Pattern.compile("^MSDK_DEBUG\\s*=\\s*(\\w+)$");
            while ((line = br.readLine()) != null) {
                line = line.trim();
                Matcher popUrlMatcher = popUrlPattern.matcher(line);
                Matcher gameIDMatcher = gameIDPattern.matcher(line);
                Matcher sdkKeyMatcher = sdkKeyPattern.matcher(line);
                Matcher debugEnableMatcher = debugEnablePattern.matcher(line);
                if (popUrlMatcher.find()){
                    popUrl = popUrlMatcher.group(1);
                }else if (gameIDMatcher.find()){
                    gameID = gameIDMatcher.group(1);
                }else if (sdkKeyMatcher.find()){
                    sdkKey = sdkKeyMatcher.group(1);
                }else if (debugEnableMatcher.find()){
                    debugEnable = debugEnableMatcher.group(1);
                }
            }
            
            // The config is sent even if some keys were never found, in which case they are passed
            // as empty strings.
            if(requestRemoteConfigMethod != null){
            	try {
        			requestRemoteConfigMethod.invoke(null, popUrl, gameID, sdkKey);
        		} catch (IllegalAccessException e) {
        			MSDKPolicyLog.e(e.toString());
        		} catch (InvocationTargetException e) {
        			MSDKPolicyLog.e(e.toString());
        		}
            }
            
            if(popupSetDebugEnableMethod != null){
            	debugEnable = debugEnable.trim();
            	// "1", or "true" in any letter case, turns debug logging on. Any other value makes
            	// no call, so debugging is never switched off here.
            	if (TextUtils.equals(debugEnable, "1") || TextUtils.equals(debugEnable.toLowerCase(), "true")){
            		popupSetDebugEnableMethod.invoke(null, true);
                }
            }
        } catch (IOException e) {
        	MSDKPolicyLog.e(e.toString());
        } catch (InvocationTargetException e) {
        	MSDKPolicyLog.e(e.toString());
		} catch (IllegalAccessException e) {
			MSDKPolicyLog.e(e.toString());
		} finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ioe) {
            	MSDKPolicyLog.e(ioe.toString());
            }
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException ioe) {
            	MSDKPolicyLog.e(ioe.toString());
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {
            	MSDKPolicyLog.e(ioe.toString());
            }
        }
	}
}
