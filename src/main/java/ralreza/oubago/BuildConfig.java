package ralreza.oubago;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ralreza.oubago";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0.017";
  // Fields from build type: release
  public static final String SERVER_HOST = "http://public.store.example/";
  public static final boolean LOG_DEBUG = false;
}
