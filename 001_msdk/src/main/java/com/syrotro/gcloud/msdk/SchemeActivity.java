package com.syrotro.gcloud.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.pixui.core.tools.CommonTools;
import com.syrotro.gcloud.msdk.pixui.core.tools.IT;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;

/**
 * Deep-link entry point. It forwards the URI's query parameters as extras to the game's activity
 * and calls finish() on every path, including errors.
 */
public class SchemeActivity extends Activity {

    private static final String TAG = "SchemeActivity";
    public static final String SCHEME = "tencentmsdk";
    public static Uri SCHEME_URI = null;
    public static final String FROM_MSDK_SCHEME_ACTIVITY = "fromShemeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDKLog.i("", "SchemeActivity is onStart");

        Intent intent = getIntent();
        if(null == intent) {
            MSDKLog.e("", "form scheme intent is null");
            finish();
            return;
        }

        Uri uri = intent.getData();
        if(null == uri) {
            finish();
            return;
        }
        String scheme = uri.getScheme();
        MSDKLog.d("", "Uri from scheme is : " + scheme);
        // startsWith accepts any scheme that begins with "tencentmsdk". Any other scheme is only
        // logged before finishing.
        if(!TextUtils.isEmpty(scheme) && scheme.startsWith(SCHEME)) {
            try {
                Bundle uriBundle = CommonTools.parseUriQuery2Bundle(uri);
                // Marker extra that tells the started activity the launch came through this entry
                // point.
                uriBundle.putString(FROM_MSDK_SCHEME_ACTIVITY, "true");
                MSDKLog.d("", "uri bundle : " + uriBundle.toString());
                Intent startActivityIntent = null;
                // An activity class named in the manifest takes priority. An empty value falls
                // back to the package's launch intent.
                String gameCustomizeActivity = IT.Meta.readFromAppLN(SchemeActivity.this, "MSDK_GAME_ACTIVITY_CLASS_NAME", "");
                if(!TextUtils.isEmpty(gameCustomizeActivity)) {
                    MSDKLog.d("", "Use game's startActivity : " + gameCustomizeActivity);
                    startActivityIntent = new Intent();
                    startActivityIntent.setClassName(SchemeActivity.this, gameCustomizeActivity);
                } else {
                    PackageManager pm = getPackageManager();
                    String packageName = getPackageName();
                    MSDKLog.d("", "Use packageName : " + packageName);
                    startActivityIntent = pm.getLaunchIntentForPackage(packageName);
                }

                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. In that case nothing is started and SCHEME_URI keeps its previous
                // value.
                if(null != startActivityIntent) {
                    startActivityIntent.putExtras(uriBundle);
                    // Static, so it holds the last forwarded URI for the whole process until the
                    // next successful forward.
                    SCHEME_URI = uri;
                    MSDKLog.d("", "SCHEME_URI is : " + uri.toString());
                    startActivity(startActivityIntent);
                }

                finish();

            } catch (Exception e) {
                finish();
                MSDKLog.e("", "SchemeActivity get startActivity catch error: " + e.getMessage());
            }

        } else {
            MSDKLog.e("", "scheme fail for " + "Uri : " + scheme + ", SCHEME : " + SCHEME );
            finish();
        }
    }
}
