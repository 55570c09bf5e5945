package com.obdatix.common.util.json;

import com.google.gson.Gson;

public class JsonUtil {
    public static String gsonString(Object object) {
        return object == null ? null : new Gson().toJson(object);
    }
}
