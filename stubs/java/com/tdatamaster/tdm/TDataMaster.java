// Stand-in for the TDataMaster report SDK (the maker's own report service): it sends nothing and
// keeps what it is given (events, binary data, lifecycle calls, switches) for a test to read.
package com.tdatamaster.tdm;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDataMaster {
    /** One report: an event with its params, or binary data (params null). */
    public static class Report {
        public final int srcId;
        public final String eventName;
        public final Map<String, String> params;
        public final byte[] data;

        Report(int srcId, String eventName, Map<String, String> params, byte[] data) {
            this.srcId = srcId;
            this.eventName = eventName;
            this.params = params;
            this.data = data;
        }
    }

    private static final TDataMaster instance = new TDataMaster();

    public final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
    public final List<String> lifecycle = Collections.synchronizedList(new ArrayList<String>());
    public volatile Context context;
    public volatile boolean initialized;
    public volatile int logLevel;
    public volatile boolean reportEnabled;
    public volatile boolean deviceInfoEnabled;

    public static TDataMaster getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
        initialized = true;
    }

    public void initialize() {
        initialized = true;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public String getTDMSDKVersion() {
        return "stand-in";
    }

    public void enableReport(boolean onOff) {
        reportEnabled = onOff;
    }

    public void enableDeviceInfo(boolean onOff) {
        deviceInfoEnabled = onOff;
    }

    public void reportEvent(int srcId, String eventName, Map<String, String> params) {
        reports.add(new Report(srcId, eventName, params == null ? null : new HashMap<>(params), null));
    }

    public void reportBinary(int srcId, String eventName, byte[] data, int len) {
        reports.add(new Report(srcId, eventName, null, Arrays.copyOf(data, len)));
    }

    public void onStart() {
        lifecycle.add("onStart");
    }

    public void onResume() {
        lifecycle.add("onResume");
    }

    public void onPause() {
        lifecycle.add("onPause");
    }

    public void onStop() {
        lifecycle.add("onStop");
    }

    public void onDestroy() {
        lifecycle.add("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult " + requestCode + " " + resultCode);
    }
}
