/*
 * The secondary startup task group, which runs on the executor passed to InitTaskGroup. addTasks
 * registers storage, OAID, network, logging, cache, share SDK, theme and tracking tasks in that
 * order. The start/end hooks do nothing, and toString names the group "SecondaryInit".
 */
package app.init.tasks;

import android.app.Application;

import androidx.annotation.NonNull;

import app.client.init.components.CacheInitTask;
import app.client.init.components.NetworkInitTask;
import app.client.init.components.ShareSdkInitTask;
import app.client.init.components.StorageInitTask;
import app.client.init.components.ThemeInitTask;
import app.init.modules.OaidInitTask;
import app.init.modules.QtsLogInitTask;
import app.client.init.modules.TrackInitTask;

import app.common.startup.InitTaskGroup;
import app.common.startup.task.InitTask;

import java.util.concurrent.Executor;

/**
 * 应用初始化二级任务队列
 */
public class SecondaryInitTasks extends InitTaskGroup {
    public SecondaryInitTasks(@NonNull Executor executor) {
        super(executor);
    }

    @Override
    public void addTasks(Application context) {
        add(new StorageInitTask());
        // The OAID task tries to fill DeviceInfoUtil's OAID, which BuglyInitTask in the main group
        // prefers as the crash-report device id.
        add(new OaidInitTask());
        add(new NetworkInitTask());
        add(new QtsLogInitTask());
        add(new CacheInitTask());
        add(new ShareSdkInitTask());
        add(new ThemeInitTask());
        add(new TrackInitTask());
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
        return "SecondaryInit";
    }
}
