package com.syrotro.gcloud.msdk.lbs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syrotro.gcloud.msdk.lbs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6677;
  public static final String VERSION_NAME = "5.29.000";
}
