/*
 * Keeps one model behind a lock and passes it through clone both when storing and when reading;
 * set ignores null, and get returns null until a value is stored.
 */
package com.syrotro.gcloud.msdk.popup.config;

import com.syrotro.gcloud.msdk.popup.base.MSDKCloneable;

/**
 * model的持有类，用于对Model的持有，线程安全
 */
public class MSDKModelHolder<T extends MSDKCloneable<T>> {
    private T t;
    private Object lock = new Object();

    public T get() {
        synchronized(lock) {
            if (t == null) {
                return null;
            }
            return t.clone();
        }
    }

    public void set(T t) {
        if(t == null){
            return;
        }
        synchronized(lock) {
            this.t = t.clone();
        }
    }
}
