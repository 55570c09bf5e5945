/*
 * Release build constants for the quick-login component, matching the platform config's channel,
 * flavor, ABI and version; static final, so inlined into callers.
 */
package app.quicklogin.build;

public final class QuickLoginBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.obdatix.lib.component_quick_login";
  public static final String buildType = "release";
  public static final String channel = "rjxhiredV8a";
  public static final int versionCode = 10918;
  public static final String versionName = "1.9.18";
  public static final String flavor = "rjxhired";
  public static final String abi = "v8a";
}
