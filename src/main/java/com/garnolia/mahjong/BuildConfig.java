package com.garnolia.mahjong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garnolia.mahjongfree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "freeVanilla";
  public static final int VERSION_CODE = 6000120;
  public static final String VERSION_NAME = "1.1.10.120";
  // Field from product flavor: free
  public static final String FLAVOR_freepaid = "free";
  // Field from product flavor: vanilla
  public static final String FLAVOR_androidamazon = "vanilla";
}
