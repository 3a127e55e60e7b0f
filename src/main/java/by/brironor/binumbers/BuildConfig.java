package by.brironor.binumbers;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "by.brironor.binumbers";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 914243;
    public static final String VERSION_NAME = "2.4.3";
    @Deprecated
    public static final String PACKAGE_NAME = "by.brironor.binumbers";
}
