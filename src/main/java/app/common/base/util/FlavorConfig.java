package app.common.base.util;

import app.build.config.AppBuildConfig;

/**
 * Flavors whose OAID comes from the ZX SDK, comma separated. This build packages no MSA native
 * library, so its own flavor takes the ZX path.
 */
public class FlavorConfig {
    public static String zxFlavors = AppBuildConfig.productName;
}
