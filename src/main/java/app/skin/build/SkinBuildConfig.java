/*
 * Release build constants for the skin module; it shares the channel, flavor and ABI of the other
 * configs but carries its own version.
 */
package app.skin.build;

public final class SkinBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.obdatix.mjb.skin";
  public static final String buildType = "release";
  public static final String channel = "rjxhiredV8a";
  public static final int versionCode = 1;
  public static final String versionName = "1.0";
  public static final String flavor = "rjxhired";
  public static final String abi = "v8a";
}
