package lib.permission.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbevan.qpermission.bean.AppPermissionV2Bean;

import java.util.ArrayList;
import java.util.List;

/** The permission config in use: which sections use which permission. */
public class PermissionConfigs {
    private static List<AppPermissionV2Bean> configListV2 = new ArrayList<>();

    public static List<AppPermissionV2Bean> getPermissionConfigListV2() {
        return configListV2;
    }

    /** A config that does not parse leaves the one in use. */
    public static void setPermissionConfigV2(String json) {
        try {
            List<AppPermissionV2Bean> list = new Gson().fromJson(json, new TypeToken<List<AppPermissionV2Bean>>() {}.getType());
            if (list != null) {
                configListV2 = list;
            }
        } catch (RuntimeException ignore) {
        }
    }
}
