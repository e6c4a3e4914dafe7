package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served): the status code and message of an answer. */
public final class Status implements Result {
    public static final int SUCCESS = 0;
    public static final int CANCELED = 16;

    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code <= SUCCESS;
    }

    public boolean isCanceled() {
        return code == CANCELED;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
