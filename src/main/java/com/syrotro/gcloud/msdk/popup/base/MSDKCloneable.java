package com.syrotro.gcloud.msdk.popup.base;

/**
 * A model that hands out deep copies of itself.
 */
public interface MSDKCloneable<T> {
    T clone();
}
