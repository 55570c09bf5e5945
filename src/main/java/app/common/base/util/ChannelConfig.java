package app.common.base.util;

import app.common.base.AppConfig;

/** The distribution channel (manifest meta-data CHANNEL, read at start) and default hosts. */
public class ChannelConfig {
    public static String channel = "";
    public static String defaultUserHost = "https://user." + AppConfig.domain + "/";
}
