/*
 * Entry point of the ads SDK: init keeps the application context, starts tracking the app's
 * activities and marks the SDK ready; ads refuse to load before that.
 */
package com.valnolix.ads.core;

import android.app.Application;
import android.content.Context;

import sdk.shared.core.base.log.Logger;

public class ValnoLixAdSdk {
    private static volatile Context appContext;
    private static volatile boolean initComplete;
    private static ValnoLixLifeCycleCallback lifeCycleCallback;

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application && appContext != app) {
            lifeCycleCallback = new ValnoLixLifeCycleCallback();
            ((Application) app).registerActivityLifecycleCallbacks(lifeCycleCallback);
        }
        appContext = app;
        initComplete = true;
        Logger.info("sdk init complete");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isInitComplete() {
        return initComplete;
    }
}
