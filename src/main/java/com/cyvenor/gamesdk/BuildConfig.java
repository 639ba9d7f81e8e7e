package com.cyvenor.gamesdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.cyvenor.gamesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidStudio";
  public static final int VERSION_CODE = 20305;
  public static final String VERSION_NAME = "2.3.5";
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.cyvenor.gamesdk";
}
