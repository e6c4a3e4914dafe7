package com.syrotro.gcloud.msdk.api.login.ui;

import android.util.Patterns;

/**
 * Input checks of the login and bind UI.
 */
public class MSDKLoginUIUtils {
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
