/*
 * Compile-time constants that describe this build. MainlyInitTasks passes debug, versionCode,
 * versionName and productName into AppConfig, and BuglyInitTask reports versionName as the
 * crash-report app version.
 */
package app.build.config;

public final class AppBuildConfig {
    /** debug mode */
    public static final boolean debug = false;

    /** package name */
    public static final String packageName = "com.rjxhired.customer";

    public static final String buildType = "release";

    public static final String buildVariant = "rjxhiredV8a";

    public static final int versionCode = 30013;

    public static final String versionName = "3.0.13";

    public static final String productName = "rjxhired";

    public static final String abiFilter = "v8a";

    public static final String buildCommit = "df9b2f03a1";
}
