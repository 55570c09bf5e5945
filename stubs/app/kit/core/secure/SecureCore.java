// Stand-in for the security library: no native guard here, it only keeps the keys it is given.
package app.kit.core.secure;

import android.content.Context;

public final class SecureCore {
    private static final SecureCore INSTANCE = new SecureCore();
    public String appKey;

    public static SecureCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean debug, String appKey, String appSecret) {
        this.appKey = appKey;
    }
}
