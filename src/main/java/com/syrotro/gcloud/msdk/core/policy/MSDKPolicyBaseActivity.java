/*
 * Gates the launch of a target activity behind Android runtime permissions. onCreate reads this
 * activity's manifest meta-data for the debug flag and the target class name, and builds the list
 * of required permissions from a string-array resource, keeping only those the manifest also
 * requests. A subclass then calls requestPermissions. When nothing is pending,
 * navigateTargetActivity forwards the launch intent's extras to the target and finishes. If the
 * user denies, a second layout offers quit, system settings or another request.
 * requiredPermissions is the shared state: it shrinks each time a grant is seen.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public abstract class MSDKPolicyBaseActivity extends Activity {
    protected static final String MSDK_POLICY_PREFERENCES = "MSDK_POLICY_PREFERENCES";
    protected static final String MSDK_RESULT_FILE_NAME_KEY = "MSDK_RESULT_FILE_NAME";
    static final String MSDK_PERMISSION_CONFIRMED = "MSDK_PERMISSION_CONFIRMED";

    /**
     * Request code that onRequestPermissionsResult matches, so results from other requests are
     * ignored.
     */
    private static final int MSDK_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Meta-data key in this activity's manifest entry that holds the fully qualified class name of
     * the activity to open next.
     */
    private static final String MSDK_POLICY_TARGET_ACTIVITY_KEY = "MSDK_POLICY_TARGET_ACTIVITY";

    /**
     * Asset file used both for the emptiness check in onCreate and as the HTML body of the second
     * layout.
     */
    static final String MSDK_PERMISSION_CONTENT_FILE = "msdk_permission_content.html";

    /**
     * Permissions still pending. initPermissionsList replaces it, and both
     * checkPermissionAllGranted and onRequestPermissionsResult remove entries as grants are
     * observed.
     */
    protected ArrayList<String> requiredPermissions = new ArrayList<>();
    /**
     * Set by requestPermissions. The confirm handler reads it right after that call to decide
     * whether to show a toast. The methods below use a local variable of the same name, which does
     * not touch this field.
     */
    protected boolean isAllGranted = false;

    /**
     * true if data collection info is empty
     */
    protected boolean isPermissionContentEmpty;

    /**
     * Null when the meta-data entry is absent.
     */
    private String targetActivityName;
    /**
     * Created lazily on the first denial in onRequestPermissionsResult and released in onDestroy.
     */
    protected MSDKPermissionLayoutSecond permissionLayoutSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logging is configured first so that the debug-level messages later in onCreate follow
        // the manifest flag.
        MSDKPolicyLog.init(MSDKPolicyHelper.isDebug(this));

        // Never null: the helper returns an empty Bundle when meta-data is missing or cannot be
        // read.
        Bundle metas = MSDKPolicyHelper.getMetaDataInActivity(this);
        targetActivityName = metas.getString(MSDK_POLICY_TARGET_ACTIVITY_KEY);
        MSDKPolicyLog.d(MSDK_POLICY_TARGET_ACTIVITY_KEY + " : " + targetActivityName);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The display-cutout field only exists from API 28, so the window is extended into the
        // cutout and made immersive fullscreen only on those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // The reporting helper is initialised before the first event is sent.
        MSDKPolicyTDMHelper.init(this);
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyTDMHelper.getEventMap("onCreate"));

        // Must run before any requestPermissions call, because it replaces requiredPermissions
        // outright.
        initPermissionsList();

        checkPermissionContent();
    }

    /**
     * No-op hook, called after the second layout is shown on a denial. Subclasses can override it
     * to hide their own content.
     */
    protected void dismissPermissionContent() {
    }

    /**
     * init second layout
     */
    private void initPermissionSecondLayout() {
        MSDKPolicyLog.i("initPermissionSecondLayout");

        // The view is resolved by resource name at runtime, so this string must match the layout's
        // id exactly as spelled.
        int permissionLayoutSecondId = MSDKPolicyResourceUtil.getId(this, "msdk_perimission_layout_second");
        permissionLayoutSecond = findViewById(permissionLayoutSecondId);
        permissionLayoutSecond.setVisibility(View.VISIBLE);
        permissionLayoutSecond.setOnClickListener(new MSDKPermissionLayoutSecond.OnClickListener() {
            @Override
            public void onQuitBtnClick() {
                MSDKPolicyLog.i("initPermissionSecondLayout - user click quit button");

                Map<String, String> events = MSDKPolicyTDMHelper.getEventMap("PermissionSecondLayout-onQuitBtnClick");
                MSDKPolicyTDMHelper.reportEvent(events);

                // Quitting releases the layout and closes the activity without opening the target.
                permissionLayoutSecond.onDestroy();
                finish();
            }

            @Override
            public void onSettingBtnClick() {
                MSDKPolicyLog.i("initPermissionSecondLayout - user click setting button");

                Map<String, String> event = MSDKPolicyTDMHelper.getEventMap("PermissionSecondLayout-onSettingBtnClick");
                MSDKPolicyTDMHelper.reportEvent(event);

                // Opens the system app-details screen for this package so the user can grant
                // permissions there. This activity stays open underneath.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onConfirmBtnClick() {
                MSDKPolicyLog.i("initPermissionSecondLayout - user click confirm button");
                // The button stays disabled until the next onRequestPermissionsResult re-enables
                // it, or until navigation finishes the activity.
                permissionLayoutSecond.enableConfirmButton(false);   // disable the button in case duplicate request

                /**
                 * report event
                 */
                Map<String, String> event = MSDKPolicyTDMHelper.getEventMap("PermissionSecondLayout-onConfirmBtnClick");
                MSDKPolicyTDMHelper.reportEvent(event);

                // Only permissions still pending are passed, since earlier grants have already
                // been removed from the list.
                String[] permissionArray =
                    requiredPermissions.toArray(new String[requiredPermissions.size()]);
                requestPermissions(permissionArray);

                String resKey = "msdk_permission_layout_second_request_permission_msg";
                int msgID = MSDKPolicyResourceUtil.getStringId(MSDKPolicyBaseActivity.this, resKey);
                String requestPermissionMessage = getResources().getString(msgID);
                // requestPermissions has just set isAllGranted synchronously. If everything was
                // already granted (for example, in the settings screen), navigation has happened
                // and no toast is shown; otherwise the message appears alongside the system
                // dialog.
                if(!isAllGranted) {
                    MSDKPolicyHelper.showToast(MSDKPolicyBaseActivity.this, requestPermissionMessage);
                }
            }
        });

        // Yields an empty string when the asset is missing, so the layout then shows no text.
        String htmlContent = readFromHtml(this, MSDK_PERMISSION_CONTENT_FILE);

        permissionLayoutSecond.setPermissionContentWithHtml(htmlContent);
    }

    protected String readFromHtml(Context context, String filename) {
        MSDKPolicyLog.d("readFromHtml with filename: " + filename);

        // Returns null on a read failure, which is mapped to an empty string. Otherwise the bytes
        // are decoded with the platform default charset.
        byte[] fileContentBytes = MSDKPolicyHelper.readFileFromAssets(context, filename);
        if(fileContentBytes == null) {
            return "";
        }

        return new String(fileContentBytes);
    }

    /**
     * get permissions needed according to config file.
     * This method should be invoked prior to checkPermissionAllGranted
     */
    private void initPermissionsList() {
        MSDKPolicyLog.i("initPermissionsList");

        // A resource id of 0 means no array with that name exists, which leaves the list empty.
        int permissionListArrayID = MSDKPolicyResourceUtil.getArrayId(this, "msdk_permission_list");
        if (permissionListArrayID != 0) {
            String[] permissions = getResources().getStringArray(permissionListArrayID);
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
            // remove would throw.
            requiredPermissions = new ArrayList<>(Arrays.asList(permissions));
            MSDKPolicyLog.d("initPermissionsList with configured permission: " + requiredPermissions);

            // filter out permissions that is not in manifest file
            for (String permission : permissions) {
                if (!MSDKPolicyHelper.hasPermissionInManifest(this, permission)) {
                    requiredPermissions.remove(permission);
                }
            }
        } else {
            requiredPermissions = new ArrayList<>();
        }
        MSDKPolicyLog.d("initPermissionList permissions after filter: " + requiredPermissions);
    }

    private void checkPermissionContent() {
        try {
            // If an exception escapes the check, the field keeps its earlier value, which is false
            // on a new instance.
            isPermissionContentEmpty = isPermissionContentEmpty(this);
        } catch (Exception exception) {
            MSDKPolicyLog.d("permission content is empty");
        }
        MSDKPolicyLog.d("isPermissionContentEmpty: " + isPermissionContentEmpty);
    }

    /**
     * @return true if the permission content file is missing or empty
     */
    private boolean isPermissionContentEmpty(Context context) {
        MSDKPolicyLog.d("check if permission content valid");
        InputStream is = null;
        // Starts as true, so any IOException, such as a missing asset, reports the content as
        // empty.
        boolean isEmpty = true;
        try {
            is = context.getAssets().open(MSDK_PERMISSION_CONTENT_FILE);
            // A positive available() count is taken as non-empty content.
            if (is.available() > 0) {
                isEmpty = false;
            }
        } catch (IOException e) {
            MSDKPolicyLog.e("exception when check " + MSDK_PERMISSION_CONTENT_FILE + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                MSDKPolicyLog.e("close input stream failed with error: " + e.getMessage());
            }
        }
        return isEmpty;
    }

    protected void navigateTargetActivity() {
        /**
         * report event
         */
        Map<String, String> events = MSDKPolicyTDMHelper.getEventMap("navigateTargetActivity");
        MSDKPolicyTDMHelper.reportEvent(events);

        // The current intent's extras travel to the target. finish runs even if the launch fails,
        // because the helper only logs errors.
        MSDKPolicyHelper.gotoActivityByName(this, targetActivityName, getIntent());
        finish();
    }

    /**
     * runtime permission request. User will need to grant the permissions at the same time.
     *
     * @param permission To be requested permission array
     */
    protected void requestPermissions(String[] permission) {
        MSDKPolicyLog.d("requestPermissions: " + Arrays.toString(permission));

        // An empty array needs no request, so the target opens at once.
        if (permission.length == 0) {
            // no permissions is needed, navigate to target activity
            navigateTargetActivity();
            return;
        }

        // The check also removes already-granted entries from requiredPermissions.
        isAllGranted = checkPermissionAllGranted(permission);
        if (isAllGranted) {
            // all permissions are granted, navigate to target activity
            navigateTargetActivity();
            return;
        } else {
            // request missing permissions
            String[] permissionArray =
                requiredPermissions.toArray(new String[requiredPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissionArray, MSDK_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Not a pure query: it removes each granted permission from requiredPermissions and reports
     * what remains. It returns true for an empty array.
     */
    protected boolean checkPermissionAllGranted(String[] permissions) {
        MSDKPolicyLog.d("checkPermissionAllGranted: " + Arrays.toString(permissions));

        boolean isAllGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            } else {
                requiredPermissions.remove(permission);
            }
        }

        /**
         * report event
         */
        Map<String, String> events = MSDKPolicyTDMHelper.getEventMap("checkPermissionAllGranted");
        events.put("permissionsPending", requiredPermissions.toString());
        MSDKPolicyTDMHelper.reportEvent(events);

        return isAllGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        MSDKPolicyLog.d("onRequestPermissionsResult requestCode : " + requestCode);
        MSDKPolicyLog.d("onRequestPermissionsResult permissions : " + Arrays.toString(permissions));
        MSDKPolicyLog.d("onRequestPermissionsResult permissions : " + Arrays.toString(permissions));

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other request code are left entirely to the superclass.
        if (requestCode == MSDK_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
            int position = 0;
            // An empty result array is treated as a denial.
            if (grantResults.length > 0) {
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    } else {
                        // position walks the permissions array in step with grantResults, so each
                        // grant removes the matching name.
                        requiredPermissions.remove(permissions[position]);
                    }
                    position++;
                }
            } else {
                isAllGranted = false;
            }

            /**
             * report event
             */
            Map<String, String> eventInfo = MSDKPolicyTDMHelper.getEventMap("onRequestPermissionsResult");
            eventInfo.put("permissionsPending", requiredPermissions.toString());
            MSDKPolicyTDMHelper.reportEvent(eventInfo);

            // Only the permissions in this result are judged, and they were the ones still missing
            // when the request was made.
            if (isAllGranted) {
                MSDKPolicyLog.d("onRequestPermissionsResult - all permission granted");
                /**
                 * all permissions are granted, accept permissions to initialization.
                 */
                navigateTargetActivity();
            } else {
                MSDKPolicyLog.d("onRequestPermissionsResult - not all granted, go to PermissionLayoutSecond");
                // On repeated denials the existing layout is reused instead of being looked up
                // again.
                if (permissionLayoutSecond != null) {
                    // permission layout second exists
                    permissionLayoutSecond.setLayoutVisibility(View.VISIBLE);
                } else {
                    initPermissionSecondLayout();
                    permissionLayoutSecond.setLayoutVisibility(View.VISIBLE);
                }
                // Re-enables the confirm button that was disabled on click, allowing another
                // attempt.
                permissionLayoutSecond.enableConfirmButton(true);

                dismissPermissionContent();
            }
        }
    }

    @Override
    protected void onDestroy() {
        MSDKPolicyLog.i("onDestroy");
        /**
         * report event
         */
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyTDMHelper.getEventMap("onDestroy"));

        super.onDestroy();

        // The layout is released after super.onDestroy, and the field is nulled so no later code
        // reuses the stale view.
        if (permissionLayoutSecond != null) {
            permissionLayoutSecond.onDestroy();
        }
        permissionLayoutSecond = null;
    }
}
