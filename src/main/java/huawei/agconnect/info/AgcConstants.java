/*
 * Constants for the agconnect core package: debug flag, package name (the deprecated legacy name
 * has the same value), build type, an empty flavor, an invalid-code marker of -1 and the version
 * name.
 */
package huawei.agconnect.info;

public final class AgcConstants {
    /** debug mode */
    public static final boolean debug = false;

    /** package name */
    public static final String packageName = "com.huawei.agconnect.core";
    @Deprecated
    public static final String legacyPackageName = "com.huawei.agconnect.core";

    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int invalidCode = -1;
    /** package version name */
    public static final String versionName = "1.7.2.300";
}
