/*
 * Counts started activities through application lifecycle callbacks and notifies listeners on the
 * 0→1 and 1→0 transitions. init registers a single instance, which get returns. Only the started
 * and stopped callbacks act.
 */
package app.client.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells listeners when the first activity starts and when the last one stops. */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until init, so get() without a Context may return null.
     */
    private static ForegroundMonitor instance;
    /**
     * Copy-on-write, so a listener added during a notification does not disturb the loop in
     * progress.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started;

    /**
     * Synchronized and idempotent, so repeated calls register the callbacks only once.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ForegroundMonitor();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
    }

    public static ForegroundMonitor get() {
        return instance;
    }

    public static ForegroundMonitor get(Context context) {
        init(context);
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value. With started at 0 the first start notifies
        // and leaves 1, and a second start (1→2) is silent.
        if (started++ == 0) {
            for (Listener listener : listeners) listener.onBecameForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative if a stop arrives without a matching
        // start. For example, 2→1 is silent and 1→0 notifies background.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) listener.onBecameBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
