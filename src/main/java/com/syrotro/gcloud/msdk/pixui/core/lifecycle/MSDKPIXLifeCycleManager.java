/*
 * Collects lifecycle events from the host activity and from either Application callbacks or a
 * reflected Instrumentation. It forwards each event to a LifeCycleNative listener and tells the JS
 * side through MSDKPIXMessageUtils. Every event stores its parameters in a static map keyed by
 * LifeCycleMethod and then sends only the method id; the parameters are later pulled out field by
 * field with getParameterObject. initialize must run first because it creates that map.
 */
package com.syrotro.gcloud.msdk.pixui.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syrotro.gcloud.msdk.pixui.core.tools.JSMessageDefine.LifeCycleMethod;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXMessageUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MSDKPIXLifeCycleManager {
    private static final String LIFECYCLE_TAG = "LifeCycle";
    private static final String KEY_METHODID = "methodID";
    private static final String KEY_MESSAGE = "message";
    /**
     * Static so that only one callback is ever registered, even if several managers call
     * initialize.
     */
    public static MSDKPIXActivityLifeCycleCallback mMSDKPIXActivityLifeCycleCallback = null;
    /**
     * Holds one entry per LifeCycleMethod in first-insertion order; it is null until initialize
     * creates it, and every static accessor dereferences it.
     */
    private static LinkedHashMap<LifeCycleMethod, HashMap> mCachingMethods = null;
    private static ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private static Lock mReadLock = mLock.readLock();
    /**
     * Every access to the map takes the write lock, including reads, since reading a field also
     * removes it.
     */
    private static Lock mWriteLock = mLock.writeLock();
    private ILifeCycle iLifeCycle = new LifeCycleNative();

    static {
        // Once the native library loads, sends one notification for each method already cached, in
        // insertion order, so events cached while loading was pending are still announced; their
        // parameters stay cached.
        MSDKPIXInit.registerLibLoadListener(new MSDKPIXInit.LibLoadListener() {
            @Override
            public void onLibLoaded() {
                Iterator iterator = MSDKPIXLifeCycleManager.mCachingMethods.keySet().iterator();
                while (iterator.hasNext()) {
                    LifeCycleMethod next = (LifeCycleMethod) iterator.next();
                    HashMap<String, String> params = new HashMap<>();
                    params.put(KEY_METHODID, String.valueOf(next.getValue()));
                    params.put(KEY_MESSAGE, "java lifecycle notification");
                    MSDKPIXMessageUtils.sendMsgToJs("", "android-lifecycle", params);
                }
            }
        });
    }

    public void initialize(Activity activity) {
        // From API 14 the Application callback is registered at most once; older systems get the
        // Instrumentation replaced instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mMSDKPIXActivityLifeCycleCallback == null) {
                mMSDKPIXActivityLifeCycleCallback = new MSDKPIXActivityLifeCycleCallback(iLifeCycle);
                activity.getApplication().registerActivityLifecycleCallbacks(mMSDKPIXActivityLifeCycleCallback);
            }
        } else {
            replaceInstrumentation(activity);
        }

        mWriteLock.lock();
        if (mCachingMethods == null) {
            mCachingMethods = new LinkedHashMap();
        }
        mWriteLock.unlock();
    }

    /**
     * Finds the entry whose LifeCycleMethod value equals methodID and hands out the named field
     * once, removing it so a second call returns null; a field stored as null counts as absent.
     * E.g. after onActivityCreated, activity is returned once, while bundle is still available.
     */
    public static Object getParameterObject(String fieldName, long methodID) {
        Object result;
        mWriteLock.lock();
        Iterator iterator = mCachingMethods.keySet().iterator();
        LifeCycleMethod next;
        while (iterator.hasNext()) {
            next = (LifeCycleMethod) iterator.next();
            if (next.getValue() == methodID) {
                HashMap params = mCachingMethods.get(next);
                if (params.get(fieldName) != null) {
                    result = params.get(fieldName);
                    params.remove(fieldName);
                    mWriteLock.unlock();
                    return result;
                }
            }
        }
        mWriteLock.unlock();
        return null;
    }

    /**
     * The field must be present and hold an Integer, as requestCode and resultCode do after
     * autoboxing; otherwise the cast or unboxing throws.
     */
    public static long getParameterLong(String fieldName, long methodID) {
        Integer value = (Integer) getParameterObject(fieldName, methodID);
        return value.longValue();
    }

    /**
     * Drops the whole parameter map for the method id, whatever fields remain; iterator.remove
     * avoids a concurrent modification error mid-iteration.
     */
    public static void removeParams(long methodID) {
        mWriteLock.lock();
        Iterator<Map.Entry<LifeCycleMethod, HashMap>> iterator = mCachingMethods.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<LifeCycleMethod, HashMap> entry = iterator.next();
            if (entry.getKey().getValue() == methodID) {
                iterator.remove();
            }
        }
        mWriteLock.unlock();
    }

    /**
     * Replaces any earlier parameters for the same method; the key keeps its original position,
     * since LinkedHashMap ordering ignores re-insertion.
     */
    public static void cacheMethod(LifeCycleMethod method, HashMap parameters) {
        mWriteLock.lock();
        mCachingMethods.put(method, parameters);
        mWriteLock.unlock();
    }

    /**
     * Each exec method follows the same order: listener first, then cache, then notify.
     */
    public void execOnActivityResult(int requestCode, int resultCode, Intent intent) {

        HashMap params = new HashMap();
        params.put("requestCode", requestCode);
        params.put("resultCode", resultCode);
        params.put("intent", intent);
        if (iLifeCycle != null) {
            iLifeCycle.onActivityResult(requestCode, resultCode, intent);
        }
        cacheMethod(LifeCycleMethod.onActivityResult, params);
        notifyLifeCycleEvent(LifeCycleMethod.onActivityResult);
    }

    /**
     * A null intent still caches and notifies, with a null bundle passed to the listener; both
     * onCreate and onReceiveIntent events follow.
     */
    public void execOnCreate(Intent intent) {
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        } else {
            Log.e(LIFECYCLE_TAG, "exec on create Intent is null");
        }
        if (iLifeCycle != null) {
            iLifeCycle.onCreate(bundle);
        }
        HashMap params = new HashMap();
        params.put("intent", intent);
        cacheMethod(LifeCycleMethod.onCreate, params);
        notifyLifeCycleEvent(LifeCycleMethod.onCreate);
        didReceiveIntent(intent);
    }

    public void execOnNewIntent(Intent intent) {
        if (iLifeCycle != null) {
            iLifeCycle.onNewIntent(intent);
        }
        HashMap params = new HashMap();
        params.put("intent", intent);
        cacheMethod(LifeCycleMethod.onNewIntent, params);
        notifyLifeCycleEvent(LifeCycleMethod.onNewIntent);
        didReceiveIntent(intent);
    }

    public void execOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (iLifeCycle != null) {
            iLifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        HashMap params = new HashMap();
        params.put("requestCode", requestCode);

        // Both arrays must be non-null; they are copied into lists, with grant results boxed to
        // Integer.
        ArrayList<String> permissionList = new ArrayList<String>(Arrays.asList(permissions));
        ArrayList<Integer> grantResultsList = new ArrayList<Integer>(grantResults.length);
        for (int i : grantResults){
            grantResultsList.add(i);
        }

        params.put("permissions", permissionList);
        params.put("grantResults", grantResultsList);

        cacheMethod(LifeCycleMethod.onRequestPermissionsResult, params);
        notifyLifeCycleEvent(LifeCycleMethod.onRequestPermissionsResult);
    }

    /**
     * Raised after both onCreate and onNewIntent, so one event covers every intent delivery with
     * the same intent parameter.
     */
    private void didReceiveIntent(Intent intent) {
        HashMap params = new HashMap();
        params.put("intent", intent);
        cacheMethod(LifeCycleMethod.onReceiveIntent, params);
        notifyLifeCycleEvent(LifeCycleMethod.onReceiveIntent);
    }

    /**
     * Installs the wrapper in two places: the current activity's own mInstrumentation field, and
     * the process-wide ActivityThread's field, which covers activities created later. A failure in
     * the ActivityThread step is only logged and does not undo the change to the activity's field.
     */
    private void replaceInstrumentation(Activity activity) {
        MSDKInstrumentation instrumentation = new MSDKInstrumentation(activity, iLifeCycle);
        setFieldValue(activity, instrumentation);
        try {
            Class activityThreadClazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClazz.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThreadMethod.invoke(null);
            Field instrumentationField = activityThreadClazz.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            instrumentationField.set(activityThread, instrumentation);
        } catch (Exception e) {
            Log.e(LIFECYCLE_TAG, "Lifecycle replaceInstrumentation" + e.getMessage());
        }
    }

    /**
     * Walks from the object's class up toward Object, since mInstrumentation may be declared on a
     * superclass of the concrete activity; returns null when no class in the chain declares it.
     */
    private Field getDeclaredField(Object object) {
        Field result = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                result = clazz.getDeclaredField("mInstrumentation");
                return result;
            } catch (Exception e) {
                // not declared on this class, try the superclass
            }
        }
        return result;
    }

    private void setFieldValue(Object object, Object newFieldValue) {
        try {
            Field field = getDeclaredField(object);
            if (field != null) {
                field.setAccessible(true);
                field.set(object, newFieldValue);
            } else {
                Log.e(LIFECYCLE_TAG, "unknown error occur while getDeclaredField");
            }
        } catch (Exception e) {
            Log.e(LIFECYCLE_TAG, e.getMessage());
        }

    }

    /**
     * Sends nothing until the native library has loaded; the load listener then announces the
     * cached entry. The message carries only the method id and a fixed text.
     */
    public static void notifyLifeCycleEvent(LifeCycleMethod method) {
        if (MSDKPIXInit.isLoadLibDone()) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_METHODID, String.valueOf(method.getValue()));
            params.put(KEY_MESSAGE, "java lifecycle notification");
            MSDKPIXMessageUtils.sendMsgToJs("", "android-lifecycle", params);
        }
    }

}
