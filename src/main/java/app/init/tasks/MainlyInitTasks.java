/*
 * The main startup task group, which runs on the executor passed to InitTaskGroup. addTasks
 * registers AppConfig first, built from the AppBuildConfig constants, followed by ACM, HTTP,
 * router, config, share, quick-login, tracking, offline-web, push, crash-report, permission,
 * performance and skin tasks. The start/end hooks do nothing, and toString names the group
 * "MainlyInit".
 */
package app.init.tasks;

import android.app.Application;

import androidx.annotation.NonNull;

import app.build.config.AppBuildConfig;
import app.client.init.components.SkinInitTask;
import app.init.modules.AcmInitTask;
import app.init.modules.BuglyInitTask;
import app.client.init.modules.ConfigInitTask;
import app.init.modules.ImageInitTask;
import app.init.modules.OfflineWebInitTask;
import app.client.init.modules.PushInitTask;
import app.init.modules.QPermissionInitTask;
import app.init.modules.QpmInitTask;
import app.init.modules.QuickLoginInitTask;
import app.client.init.modules.ShareInitTask;

import app.common.base.AppConfig;
import app.common.setup.http.HttpInitTask;
import app.common.setup.router.RouterInitTask;
import app.common.startup.InitTaskGroup;
import app.common.startup.task.InitTask;

import java.util.concurrent.Executor;

public class MainlyInitTasks extends InitTaskGroup {
    public MainlyInitTasks(@NonNull Executor executor) {
        super(executor);
    }

    @Override
    public void addTasks(Application context) {
        // This builds AppConfig from debug, versionCode, versionName and productName. It is added
        // ahead of the tasks that read AppConfig fields, such as AcmInitTask (domain, appGroup)
        // and QpmInitTask (versionCode, appId).
        add(new AppConfig(AppBuildConfig.debug, AppBuildConfig.versionCode, AppBuildConfig.versionName, AppBuildConfig.productName));
        // This is added before QPermissionInitTask and QpmInitTask, which both read values through
        // ConfigCenter.
        add(new AcmInitTask());
        add(new HttpInitTask());
        add(new RouterInitTask());
        add(new ConfigInitTask());
        add(new ShareInitTask());
        add(new QuickLoginInitTask());
        add(new ImageInitTask());
        add(new OfflineWebInitTask());
        add(new PushInitTask());
        add(new BuglyInitTask());
        add(new QPermissionInitTask());
        add(new QpmInitTask());
        add(new SkinInitTask());
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void onTaskStart(InitTask task) {

    }

    @Override
    public void onTaskEnd(InitTask task) {

    }

    @Override
    public String toString() {
        return "MainlyInit";
    }
}
