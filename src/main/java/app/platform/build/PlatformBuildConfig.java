/*
 * Compile-time constants for this module's release build (package, build type, channel, flavor,
 * ABI, version); being static final, they are inlined into callers.
 */
package app.platform.build;

public final class PlatformBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.obdatix.mobile.platform";
  public static final String buildType = "release";
  public static final String channel = "rjxhiredV8a";
  public static final int versionCode = 10918;
  public static final String versionName = "1.9.18";
  public static final String flavor = "rjxhired";
  public static final String abi = "v8a";
}
