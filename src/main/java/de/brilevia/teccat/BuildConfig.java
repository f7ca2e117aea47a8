package de.brilevia.teccat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.brilevia.meyle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Meyle";
  public static final int VERSION_CODE = 20181105;
  public static final String VERSION_NAME = "2.7";
}
