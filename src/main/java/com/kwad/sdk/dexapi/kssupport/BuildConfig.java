package com.kwad.sdk.dexapi.kssupport;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.kwad.sdk.dexapi.kssupport";
  /**
   * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.kwad.sdk.dexapi.kssupport";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5102000;
  public static final String VERSION_NAME = "5.10.20";
  public static final Boolean isDevelopEnable = Boolean.valueOf(false);
  public static final String SDK_VERSION_NAME = "5.10.20";
  public static final int SDK_VERSION_CODE =  5102000;
  public static final int SDK_TYPE =  1;
}
