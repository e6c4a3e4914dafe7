package com.syrotro.gcloud.msdk.pixui.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.syrotro.gcloud.msdk.pixui.core";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 2614;
  public static final String VERSION_NAME = "5.30.101.2614";
}
