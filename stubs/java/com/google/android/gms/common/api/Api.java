package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served): one API a client can be built with. */
public final class Api<O> {
}
