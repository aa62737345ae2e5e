package com.oplus.apiadapter.compat;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.apiadapter.compat";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIMESTAMP = "2022-05-19 15:21:19";
}
