package com.galrarel.customer;

import android.app.Application;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.common.DebugConfig;
import app.common.startup.InitTaskGroup;
import app.init.tasks.MainlyInitTasks;
import app.init.tasks.SecondaryInitTasks;

/**
 * The app: builds the two start-up groups, attaches their tasks and starts them. Tasks that need
 * privacy consent wait until LoadingActivity reports it.
 */
public class CustomerApp extends Application {
    public InitTaskGroup mainlyTasks;
    public InitTaskGroup secondaryTasks;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugConfig.context = this;
        Executor executor = Executors.newSingleThreadExecutor();
        mainlyTasks = new MainlyInitTasks(executor);
        secondaryTasks = new SecondaryInitTasks(executor);
        mainlyTasks.attach(this);
        secondaryTasks.attach(this);
        mainlyTasks.start();
        secondaryTasks.start();
    }

    public void onPrivacyAgreed() {
        mainlyTasks.onPrivacyAgreed();
        secondaryTasks.onPrivacyAgreed();
    }
}
