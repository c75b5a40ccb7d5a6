package app.auth;

/**
 * The application configuration.
 */
public final class AppConfig
{
    /**
     * Whether the app is in debug mode.
     */
    public static final boolean DEBUG = false;

    /**
     * The build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The application ID.
     */
    public static final String APP_ID = "com.example.tradingapp";

    /**
     * The version code.
     */
    public static final int VERSION_CODE = 98;

    /**
     * The version name.
     */
    public static final String VERSION_NAME = "0.9.5.000";
}
