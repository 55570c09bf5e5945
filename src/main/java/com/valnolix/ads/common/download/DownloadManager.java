/*
 * Keeps one process-wide registry of download tasks keyed by request id, along with a shared
 * TaskStore and the folder that downloads are written to. A holder class builds the single
 * instance lazily. Its constructor reads the SDK application context, so that context must exist
 * before the first getInstance call. InstallReceiver finishes the flow: when the system reports a
 * newly added package, it passes the package name to DownloadWorker as an install success.
 */
package com.valnolix.ads.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.valnolix.ads.core.ValnoLixAdSdk;
import com.valnolix.ads.core.download.DownloadWorker;

import sdk.lib.core.base.download.DownloadTask;
import sdk.lib.core.base.download.TaskStore;
import sdk.shared.core.base.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    /**
     * Maps request id to DownloadTask; a concurrent map, so threads can look up and add tasks
     * without outside locking.
     */
    public final ConcurrentHashMap<String, DownloadTask> tasks;
    public final TaskStore dispatcher;
    public final String downloadDir;

    public static class InstallReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Logger.d("InstallReceiver." + action);
                if (Intent.ACTION_PACKAGE_ADDED.equals(action) && intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    DownloadWorker.getInstance().reportInstallSuccess(packageName);
                    // Unregisters after the first package-added event, so each registration
                    // reports one install; other actions leave it registered.
                    context.unregisterReceiver(this);
                }
            }
        }
    }

    public String getDownloadDir() {
        return this.downloadDir;
    }

    /**
     * A repeated reqId returns the stored task and ignores the other arguments, so a second call
     * with a different url still gets the task built by the first call.
     */
    public DownloadTask getOrCreateTask(String url, String filePath, String packageName, String reqId) {
        DownloadTask downloadTask = tasks.get(reqId);
        if (downloadTask == null) {
            downloadTask = new DownloadTask(url, filePath, packageName, reqId);
            tasks.put(reqId, downloadTask);
        }
        return downloadTask;
    }

    public DownloadManager() {
        this.tasks = new ConcurrentHashMap<>();
        this.dispatcher = new TaskStore();
        this.downloadDir = ValnoLixAdSdk.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/valnolix_download";
    }

    public static abstract class InstanceHolder {
        public static final DownloadManager instance = new DownloadManager();

        public static DownloadManager getInstance() {
            return instance;
        }
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public TaskStore getDispatcher() {
        return this.dispatcher;
    }
}
