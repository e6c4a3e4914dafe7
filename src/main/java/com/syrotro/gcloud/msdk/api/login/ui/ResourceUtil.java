package com.syrotro.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Strings of the login and bind UI in the locale the config names, whatever the device's locale.
 */
public class ResourceUtil {
    public static String getLocaleStringResource(Context context, Locale locale, int resId) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config).getResources().getString(resId);
    }
}
