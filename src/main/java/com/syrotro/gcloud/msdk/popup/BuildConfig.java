package com.syrotro.gcloud.msdk.popup;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syrotro.gcloud.msdk.popup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 298;
  public static final String VERSION_NAME = "1.0.0.298";
}
