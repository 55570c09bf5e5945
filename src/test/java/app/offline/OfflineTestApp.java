/*
 * Records privacy consent, runs the app's consent hook, and then idles the main looper every 20 ms
 * until the package for the current app version is marked processed and processing has stopped.
 */
package app.offline;

import android.app.Application;

import com.galrarel.customer.CustomerApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.common.base.AppConfig;
import app.offline.util.BisPathUtils;
import com.obdatix.common.util.SPUtil;

/** Starts the app's init tasks after privacy consent and waits until the built-in package is handled. */
public class OfflineTestApp {
    public static Application start() throws InterruptedException {
        CustomerApp app = (CustomerApp) RuntimeEnvironment.getApplication();
        SPUtil.setPrivacy(app, true);
        app.onPrivacyAgreed();
        // The loop gives up after 20,000 ms and returns normally, leaving any failure to the
        // caller's assertions.
        long end = System.currentTimeMillis() + 20000;
        while (!(BisPathUtils.hasProcessInternalPkg(AppConfig.versionCode) && !InternalPkgManager.isInternalPkgProcess())
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return app;
    }
}
