package com.syrotro.gcloud.msdk.pixui.xg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.syrotro.gcloud.msdk.pixui.xg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2609;
  public static final String VERSION_NAME = "5.30.101.2609";
}
