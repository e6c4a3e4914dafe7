package com.syrotro.gcloud.msdk.pixui.wechat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.syrotro.gcloud.msdk.pixui.wechat";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2609;
  public static final String VERSION_NAME = "5.30.101.2609";
}
