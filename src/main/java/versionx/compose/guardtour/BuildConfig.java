package versionx.compose.guardtour;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "versionx.compose.guardtour";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.4";
}
