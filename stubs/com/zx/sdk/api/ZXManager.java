// Stand-in for the ZX device-id SDK: no id service here, so it only remembers that it was started.
package com.zx.sdk.api;

import android.content.Context;

public final class ZXManager {
    public static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
