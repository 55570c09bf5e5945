package app.main.common.util.config;

/** The Alipay settings that the web views and the insurance jump use. */
public class AlipayConfig {
    public static String userAgentPrefix = "";
    public static String outAppKey = "";
}
