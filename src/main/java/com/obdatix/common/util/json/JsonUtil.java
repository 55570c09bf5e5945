/*
 * Turns objects into JSON through JsonUtils; null input gives null output.
 */
package com.obdatix.common.util.json;

import app.offline.util.JsonUtils;

public class JsonUtil {
    public static String gsonString(Object object) {
        return object == null ? null : JsonUtils.toJson(object);
    }
}
