package app.common.base.util;

public class MetaDataUtil {
    /** A manifest meta-data value as text; absent values become empty. */
    public static String getMetaData(String value) {
        return value == null ? "" : value.trim();
    }
}
