/*
 * Lifecycle observer that, when the host activity starts, picks up the Uri left by SchemeActivity,
 * turns its query into a JSON object and reports it to the plugin callback as a scheme result
 * under the login observer id. Only onCreate and onStart have bodies; the other callbacks are
 * empty. parseUrl2Bundle is also used by SchemeActivity to split a raw query into key and value
 * strings without decoding them.
 */
package com.syrotro.gcloud.msdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.core.MSDKMethodNameID;
import com.syrotro.gcloud.msdk.core.MSDKObserverID;
import com.syrotro.gcloud.msdk.pixui.core.lifecycle.ILifeCycle;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import java.util.Set;

import org.json.JSONObject;

public class SchemeLifeCycleObserver implements ILifeCycle {

    public static final String PARAMS = "params";
    /**
     * Holds the last Uri taken in onStart; a start with no pending link overwrites it with null.
     */
    public static Uri msavedUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MSDKPlatform.getActivity() == null) {
            return;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart() {
        // Taking and then clearing the shared Uri means a later onStart, for example after
        // returning from the background, does not report the same link again.
        msavedUri = SchemeActivity.SCHEME_URI;
        SchemeActivity.SCHEME_URI = null;
        try {
            if (null != msavedUri) {
                MSDKLog.d("from SchemeActivity");
                MSDKRet baseRet = new MSDKRet(MSDKMethodNameID.MSDK_METHOD_SCHEME, 0);
                JSONObject jsonObject = new JSONObject();
                JSONObject json = new JSONObject();
                String query = msavedUri.getEncodedQuery();
                Bundle uriBundle = SchemeLifeCycleObserver.parseUrl2Bundle(query);
                Set<String> keys = uriBundle.keySet();
                for (String key : keys) {
                    // Values come from parseUrl2Bundle, so they stay percent-encoded, unlike the
                    // extras SchemeActivity puts on the intent.
                    json.put(key, uriBundle.get(key));
                }

                // The params object is stored as a string inside extraJson, so a receiver parses
                // it twice; the query a=1 gives extraJson {"params":"{\"a\":\"1\"}"}.
                jsonObject.put(PARAMS, json.toString());
                baseRet.extraJson = jsonObject.toString();
                IT.onPluginRetCallback(MSDKObserverID.MSDK_LOGIN_OBSERVER_BASE_RET, baseRet, IT.createSequenceId());

            } else {
                MSDKLog.e("SchemeActivity intent no data");
            }

        } catch (Exception e) {
            MSDKLog.e("SchemeActivity catch error: " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
    
    /**
     * Splits on "&" and then on "=" and keeps only the first two pieces: "a=1&b&c=x=y&d=" gives
     * a="1", b="", c="x", d="". A repeated key keeps its last value, and null or empty input
     * returns an empty Bundle.
     */
    public static Bundle parseUrl2Bundle(String url) {
        Bundle bundle = new Bundle();
        String[] urlSplits = null;
        try {
            if (url == null || url.isEmpty()) {
                MSDKLog.e("url has no params");
                return bundle;
            }
            urlSplits = url.split("[&]");
            for (String eachSplit : urlSplits) {
                String[] equalSplits = eachSplit.split("[=]");
                if (equalSplits.length > 1) {
                    bundle.putString(equalSplits[0], equalSplits[1]);
                } else {
                    bundle.putString(equalSplits[0], "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
