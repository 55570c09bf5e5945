/*
 * Keeps the list of the app's activities that are created and not yet destroyed.
 */
package com.valnolix.ads.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ValnoLixLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every registered instance shares one list; each access locks on it so the
     * callbacks and readers never touch it at the same moment.
     */
    private static final List<Activity> ALIVE = new ArrayList<>();

    public static List<Activity> getAliveActivities() {
        synchronized (ALIVE) {
            // Returns a copy, so the caller can iterate it while activities are later added or
            // removed.
            return new ArrayList<>(ALIVE);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ALIVE) {
            // An activity enters on create and leaves only on destroy, so paused or stopped
            // activities stay listed.
            ALIVE.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ALIVE) {
            ALIVE.remove(activity);
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
