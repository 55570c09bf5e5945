package app.common.base.util;

/** Flavors whose OAID comes from the ZX SDK, comma separated. */
public class FlavorConfig {
    public static String zxFlavors = "";
}
