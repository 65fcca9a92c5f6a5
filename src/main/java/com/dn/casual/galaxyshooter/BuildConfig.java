package com.dn.casual.galaxyshooter;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.dn.casual.galaxyshooter";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1011;

  public static final String VERSION_NAME = "1.0.1.1";
}
