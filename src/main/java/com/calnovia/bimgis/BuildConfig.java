package com.calnovia.bimgis;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calnovia.bimgis";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean ENABLE_PRINT = false;
  public static final boolean MAINHOSTALIVE = false;
  public static final String HOST = "http://qa.app.example:8112/";
  public static final String WEBHOST = "http://qa.app.example:8112/";
}
