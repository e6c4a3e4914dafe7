/*
 * Receives a deep link whose scheme starts with itopmsdk, copies its decoded query parameters into
 * extras and forwards them to the game's main activity, then finishes itself. The target is the
 * class named in the MSDK_GAME_ACTIVITY_CLASS_NAME metadata if that is set, otherwise the
 * package's launch intent. The raw Uri is left in the static SCHEME_URI, which
 * SchemeLifeCycleObserver.onStart takes and clears, so the forwarding has to happen before that
 * observer's onStart for the link to be reported.
 */
package com.syrotro.gcloud.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

public class SchemeActivity extends Activity {

    public static final String SCHEME = "itopmsdk";
    /**
     * Set only once a target intent exists; SchemeLifeCycleObserver.onStart reads it and resets it
     * to null.
     */
    public static Uri SCHEME_URI = null;
    /**
     * Extra key set to "true" on every intent forwarded from here.
     */
    public static final String FROM_MSDK_SCHEME_ACTIVITY = "fromShemeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDKLog.e("SchemeActivity is onStart");
        Intent intent = getIntent();
        if (null == intent) {
            MSDKLog.e("form scheme intent is null");
            finish();
            return;
        }
        Uri uri = intent.getData();
        if (null == uri) {
            finish();
            return;
        }

        String scheme = uri.getScheme();
        MSDKLog.d("Uri from scheme is : " + scheme);
        // Checked with startsWith rather than equals, so a scheme such as itopmsdkfoo also passes;
        // any other scheme finishes without forwarding.
        if (IT.isEmpty(scheme) || !scheme.startsWith(SCHEME)) {
            MSDKLog.e("scheme fail for Uri : " + scheme + ", SCHEME : " + SCHEME);
            finish();
            return;
        }

        try {
            // The encoded query is split first and each key and value decoded after, so an
            // escaped "&" or "=" stays inside its value. SchemeLifeCycleObserver reports the
            // values still encoded.
            Bundle encodedBundle = SchemeLifeCycleObserver.parseUrl2Bundle(uri.getEncodedQuery());
            Bundle uriBundle = new Bundle();
            for (String key : encodedBundle.keySet()) {
                uriBundle.putString(Uri.decode(key), Uri.decode(encodedBundle.getString(key)));
            }
            uriBundle.putString(FROM_MSDK_SCHEME_ACTIVITY, "true");

            MSDKLog.d(uriBundle.toString());
            // An empty metadata value means there is no custom activity, and the launch intent
            // below is used instead.
            String customMainActivity = IT.Meta.readFromAppLN(this, IR.def.CUSTOM_MAIN_ACTIVITY, IR.def.DEFAULT_EMPTY);
            Intent intent2MainActivity;
            if (IT.isNonEmpty(customMainActivity)) {
                MSDKLog.d("Use game's startActivity : " + customMainActivity);
                intent2MainActivity = new Intent();
                intent2MainActivity.setClassName(this, customMainActivity);
            } else {
                PackageManager pm = getPackageManager();
                String packageName = getPackageName();
                MSDKLog.d("Use packageName : " + packageName);
                intent2MainActivity = pm.getLaunchIntentForPackage(packageName);
            }

            // getLaunchIntentForPackage can return null when the package has no launcher activity;
            // then nothing is started and SCHEME_URI stays unset.
            if (intent2MainActivity != null) {
                // pass the query parameters on to the main activity
                intent2MainActivity.putExtras(uriBundle);
                SCHEME_URI = uri;
                MSDKLog.d("SCHEME_URI is : " + uri.toString());
                startActivity(intent2MainActivity);
            }
            finish();
        } catch (Exception e) {
            finish();
            MSDKLog.e("SchemeActivity get startActivity catch error: " + e.getMessage());
        }
    }
}
