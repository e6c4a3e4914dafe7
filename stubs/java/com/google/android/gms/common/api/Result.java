package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served): the answer of one call. */
public interface Result {
    Status getStatus();
}
