package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served): a pending answer that may already be known. */
public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }
}
