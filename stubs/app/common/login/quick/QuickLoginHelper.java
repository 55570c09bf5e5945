// Stand-in for the one-tap login service: no carrier here, so pre-login only records the request.
package app.common.login.quick;

import android.content.Context;

public final class QuickLoginHelper {
    private static final QuickLoginManager MANAGER = new QuickLoginManager();

    public static QuickLoginManager getQuickLoginManager() {
        return MANAGER;
    }

    public static class QuickLoginManager {
        public int preLoginRequests;

        public void preLoginPage(Context context, boolean showLoading) {
            preLoginRequests++;
        }
    }
}
