package com.cydebex.lineman;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cydebex.lineman";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "2.7.43";
}
