/*
 * The constructor parses the whole ini into a map from section name to its key/value map. Keys
 * before any header go into the "" section. getInstance builds the map once, using double-checked
 * locking on a volatile field, so only the first caller's context is used. readProperties does
 * only map lookups after that.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sectioned settings from MSDKConfig.ini in assets: "[section]" headers, "KEY = value" lines and
 * "#" comments. The file is read once, by the first getInstance.
 */
public class ConfigManager {
    private static final String INI_FILE = "MSDKConfig.ini";

    private static volatile ConfigManager instance = null;

    private final Map<String, Map<String, String>> sections = new HashMap<>();

    /**
     * A missing asset or a read error is only logged, and whatever was parsed so far is kept,
     * possibly just the empty "" section.
     */
    private ConfigManager(Context context) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(INI_FILE), StandardCharsets.UTF_8))) {
            Map<String, String> section = new HashMap<>();
            sections.put("", section);
            String line;
            while ((line = reader.readLine()) != null) {
                int idx = line.indexOf('#');
                // Everything from '#' onward is dropped, even inside a value: "URL = a#b" stores
                // "a".
                line = (idx >= 0 ? line.substring(0, idx) : line).trim();
                idx = line.indexOf('=');
                // Headers are tested before '=', so "[a=b]" is a section. A repeated header
                // replaces the earlier map, and that map's keys are lost.
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<>();
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (idx > 0) {
                    section.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
                }
            }
        } catch (Exception e) {
            MSDKLog.e("", "read " + INI_FILE + " error : " + e.getMessage());
        }
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns "" when the section or the key is missing.
     */
    public String readProperties(String section, String key) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? "" : value;
    }
}
