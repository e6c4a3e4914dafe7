package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served): receives a pending call's answer. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
