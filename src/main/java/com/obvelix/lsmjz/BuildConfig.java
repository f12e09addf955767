package com.obvelix.lsmjz;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obvelix.lsmjz_37ranbao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lsmjz_37ranbao";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.0.7";
  public static final String GAMENAME = "lsmjz_37ranbao";
}
