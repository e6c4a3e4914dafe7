/*
 * Shows a policy consent view and then a permission view before navigateTargetActivity is called.
 * onCreate first clears any stored consent when the manifest policy version has risen. It then
 * inflates the layout, wires the policy view and asks shouldShowPolicyLayout whether that view
 * stays visible; that method may instead open the permission view or navigate at once. Consent,
 * permission confirmation and the last seen version live in the preferences named by
 * MSDK_POLICY_PREFERENCES, which the button handlers also write, so one launch's choices decide
 * what the next launch shows.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.Map;

public class MSDKPolicyActivity extends MSDKPolicyBaseActivity {

    /**
     * The version key matches the literal meta-data name that resetAllowedFlagIfVersionUpdate
     * reads from the manifest.
     */
    private static final String MSDK_POLICY_VERSION_KEY = "MSDK_POLICY_VERSION";
    private static final String MSDK_POLICY_ALLOWED_KEY = "MSDK_POLICY_ALLOWED";
    private static final String MSDK_POLICY_CONTENT_FILE = "msdk_policy_content.html";

    MSDKPolicyLayout policyLayout;
    MSDKPermissionLayout permissionLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before shouldShowPolicyLayout reads the allowed flag, so that a raised version
        // shows the policy again in this same launch.
        resetAllowedFlagIfVersionUpdate();
        int layoutId = MSDKPolicyResourceUtil.getLayoutId(this, "activity_msdk_policy");
        setContentView(layoutId);
        // The policy view is wired before the visibility decision, so policyLayout is already set
        // when shouldShowPolicyLayout returns false.
        initPolicyLayout();
        if (!shouldShowPolicyLayout()) {
            if (null != policyLayout) {
                policyLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the permission view rather than removing it, and does nothing if that view was never
     * created.
     */
    @Override
    protected void dismissPermissionContent() {
        if (null != permissionLayout) {
            permissionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true only when the policy was never accepted and no result file exists. Otherwise it
     * returns false after it either navigates (permission content empty, or permissions granted
     * and already confirmed) or opens the permission view (permissions missing, or granted but not
     * yet confirmed). Example: allowed is true and one of three required permissions is denied, so
     * initPermissionLayout runs and the method returns false.
     */
    private boolean shouldShowPolicyLayout() {
        MSDKPolicyLog.i("shouldShowPolicyLayout");
        SharedPreferences prefs = this.getApplicationContext()
                .getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);

        boolean isPolicyAllowed = prefs.getBoolean(MSDK_POLICY_ALLOWED_KEY, false);
        // A stored consent turns device info back on at every launch, before any view is shown.
        if (isPolicyAllowed) {
            MSDKPolicyTDMHelper.enableDeviceInfo(true);
        }
        String resultFileName = MSDKPolicyHelper.getMetaDataInActivity(this).getString(MSDK_RESULT_FILE_NAME_KEY);
        MSDKPolicyLog.d("MSDK_RESULT_FILE_NAME : " +resultFileName);
        boolean isFileExist = false;
        // A missing or empty meta-data value skips the file check and leaves isFileExist false.
        if (null != resultFileName && resultFileName.length() > 0) {
            isFileExist = MSDKPolicyHelper.isFileExist(this, resultFileName);
        }

        MSDKPolicyLog.d("policy allowed: " + isPolicyAllowed + ", file exists: " + isFileExist);

        Map<String, String> extraMap = MSDKPolicyTDMHelper.getEventMap("shouldShowPolicyLayout");
        MSDKPolicyTDMHelper.reportEvent(extraMap);

        boolean isPermissionConfirmClick = prefs.getBoolean(MSDK_PERMISSION_CONFIRMED, false);


        // Either a stored consent or an existing result file counts as earlier acceptance.
        if (!isPolicyAllowed && !isFileExist) {
            //let the policy layout show up
            return true;
        } else {
            if (isPermissionContentEmpty)  {
                MSDKPolicyLog.d("permission content is empty, navigate to target activity");
                navigateTargetActivity();
                return false;
            }
            // toArray fills the correctly sized array; an empty list gives an empty array, and the
            // isEmpty test below then takes the all-granted branch.
            String[] permissions = requiredPermissions.toArray(new String[requiredPermissions.size()]);
            if (!requiredPermissions.isEmpty() && !checkPermissionAllGranted(permissions)) {
                MSDKPolicyLog.d("shouldShowPolicyLayout - not all permission granted, go to permission layout");
                initPermissionLayout();
                //go to permission layout
            } else {
                MSDKPolicyLog.d("shouldShowPolicyLayout - all permission already granted");
                if (isPermissionConfirmClick) {
                    navigateTargetActivity();
                    return false;
                } else {
                    //permissions granted but not yet confirmed by the user, show the permission layout
                    initPermissionLayout();
                }
            }
        }
        return false;
    }


    private void initPolicyLayout() {
        MSDKPolicyLog.i("initPolicyLayout");
        int policyLayoutID = MSDKPolicyResourceUtil.getId(this,"msdk_policy_layout");
        policyLayout = findViewById(policyLayoutID);

        // Reject turns device info off and finishes without writing any preference, so the policy
        // appears again on the next launch; confirm stores the allowed flag before it moves on.
        policyLayout.setOnClickListener(new MSDKPolicyLayout.OnClickListener() {
            @Override
            public void onRejectBtnClick() {
                MSDKPolicyTDMHelper.enableDeviceInfo(false);
                MSDKPolicyLog.i("initPolicyLayout - user click reject button");
                Map<String, String> extraMap = MSDKPolicyTDMHelper.getEventMap("PolicyLayout-onRejectBtnClick");
                MSDKPolicyTDMHelper.reportEvent(extraMap);
                policyLayout.onDestroy();
                finish();
            }

            @Override
            public void onConfirmBtnClick() {
                MSDKPolicyTDMHelper.enableDeviceInfo(true);
                MSDKPolicyLog.i("initPolicyLayout - user click confirm button");
                Map<String, String> extraMap = MSDKPolicyTDMHelper.getEventMap("PolicyLayout-onConfirmBtnClick");
                MSDKPolicyTDMHelper.reportEvent(extraMap);
                SharedPreferences prefs = MSDKPolicyActivity.this.getApplicationContext()
                        .getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(MSDK_POLICY_ALLOWED_KEY, true);
                editor.apply();

                if (isPermissionContentEmpty)  {
                    MSDKPolicyLog.d("permission content is empty, navigate to target activity");
                    navigateTargetActivity();
                } else {
                    if (null != policyLayout) {
                        policyLayout.setLayoutVisibility(View.INVISIBLE);
                    }
                    // The view is created here only if shouldShowPolicyLayout has not already done
                    // it; initPermissionLayout also makes it visible, and the next line sets that
                    // again either way.
                    if (null == permissionLayout) {
                        initPermissionLayout();
                    }
                    permissionLayout.setLayoutVisibility(View.VISIBLE);
                }
            }
        });
        String policyContent = readFromHtml(this, MSDK_POLICY_CONTENT_FILE);
        policyLayout.setPolicyContentWithHtml(policyContent);
    }

    /**
     * Each call looks the view up again, makes it visible, replaces its listener and reloads its
     * HTML text, so repeated calls still leave a single listener.
     */
    protected void initPermissionLayout() {
        MSDKPolicyLog.i("initPermissionLayout");
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyTDMHelper.getEventMap("initPermissionLayout"));
        int permissionLayoutId = MSDKPolicyResourceUtil.getId(this, "msdk_perimission_layout");
        permissionLayout = findViewById(permissionLayoutId);
        permissionLayout.setVisibility(View.VISIBLE);
        permissionLayout.setOnClickListener(new MSDKPermissionLayout.OnClickListener() {
            @Override
            public void onConfirmBtnClick() {
                SharedPreferences prefs = MSDKPolicyActivity.this.getApplicationContext()
                        .getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The confirmed flag is written before the request, so a later launch that finds
                // every permission granted skips the permission view; if any permission is still
                // denied, the view comes back.
                editor.putBoolean(MSDK_PERMISSION_CONFIRMED, true);
                editor.apply();
                MSDKPolicyLog.i("initPermissionLayout - user click confirm button");
                Map<String, String> extraMap = MSDKPolicyTDMHelper.getEventMap("PermissionLayout-onConfirmBtnClick");
                MSDKPolicyTDMHelper.reportEvent(extraMap);
                String[] permissions = requiredPermissions.toArray(new String[requiredPermissions.size()]);
                requestPermissions(permissions);
            }
        });
        String permissionContent = readFromHtml(this, MSDK_PERMISSION_CONTENT_FILE);
        permissionLayout.setPermissionContentWithHtml(permissionContent);
    }

    /**
     * Example: the manifest says 3, the stored version is 2 and allowed is true, so the flag is
     * cleared and 3 is stored; the next run compares 3 with 3 and keeps the flag. If anything
     * throws, the error is logged and nothing is written, because apply is never reached.
     */
    private void resetAllowedFlagIfVersionUpdate() {
        //check if policy version changed, if yes reset the policy allowed flag
        try {
            SharedPreferences prefs = getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            //get policy status
            boolean isPolicyAllowed = prefs.getBoolean(MSDK_POLICY_ALLOWED_KEY, false);
            //get last version from preferences
            int versionInPreferences = prefs.getInt(MSDK_POLICY_VERSION_KEY, 0);
            //get current version from manifest file
            int versionInManifest = MSDKPolicyHelper.getMetaDataInActivity(this).getInt("MSDK_POLICY_VERSION");
            //check if policy changed
            boolean isPolicyChanged = compareVersion(versionInManifest, versionInPreferences);
            MSDKPolicyLog.d("isPolicyAllowed: " + isPolicyAllowed + "  versionInManifest: " + versionInManifest + " versionInPreference: " + versionInPreferences + " needPopupPolicy: " + isPolicyChanged);
            if (isPolicyChanged && isPolicyAllowed) {
                editor.putBoolean(MSDK_POLICY_ALLOWED_KEY, false);
            }
            // The manifest version is stored even when it is lower than the stored one, so a later
            // move from 2 back to 3 clears the flag again.
            editor.putInt(MSDK_POLICY_VERSION_KEY, versionInManifest);
            editor.apply();
        } catch (Exception e) {
            MSDKPolicyLog.e("error and skip to continue: " + e.getMessage());
        }
    }

    /**
     * return true if prefVersion < version
     */
    private boolean compareVersion(int version, int prefVersion) {
        return version > prefVersion;
    }
    /**
     * Each layout's onDestroy runs before the fields are nulled, which drops the listeners that
     * capture this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != policyLayout) {
            policyLayout.onDestroy();
        }
        if (null != permissionLayout) {
            permissionLayout.onDestroy();
        }
        policyLayout = null;
        permissionLayout = null;
    }
}
