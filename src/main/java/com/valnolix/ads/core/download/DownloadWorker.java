/*
 * Starts the SDK's downloads into DownloadManager's folder and follows them to install: once a
 * file is on disk it listens for the package being added, and reportInstallSuccess marks the
 * task of that package installed.
 */
package com.valnolix.ads.core.download;

import android.content.Intent;
import android.content.IntentFilter;

import com.valnolix.ads.common.download.DownloadManager;
import com.valnolix.ads.core.ValnoLixAdSdk;

import sdk.lib.core.base.download.DownloadTask;
import sdk.shared.core.base.log.Logger;

import java.io.File;

public class DownloadWorker {
    private static final DownloadWorker INSTANCE = new DownloadWorker();

    public static DownloadWorker getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads url to &lt;download dir&gt;/&lt;reqId&gt;.apk; a request id already known reuses
     * its task, and a task still running is not started twice.
     */
    public DownloadTask startDownload(String url, String packageName, String reqId, final DownloadTask.DownloadListener listener) {
        DownloadManager manager = DownloadManager.getInstance();
        String path = manager.getDownloadDir() + File.separator + reqId + ".apk";
        DownloadTask task = manager.getOrCreateTask(url, path, packageName, reqId);
        task.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onProgress(DownloadTask t, long done, long total) {
                if (listener != null) {
                    listener.onProgress(t, done, total);
                }
            }

            @Override
            public void onComplete(DownloadTask t, File file) {
                Logger.info("download complete " + file);
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                filter.addDataScheme("package");
                ValnoLixAdSdk.getAppContext().registerReceiver(new DownloadManager.InstallReceiver(), filter);
                if (listener != null) {
                    listener.onComplete(t, file);
                }
            }

            @Override
            public void onFail(DownloadTask t, Exception e) {
                Logger.error("download failed " + e);
                if (listener != null) {
                    listener.onFail(t, e);
                }
            }
        });
        manager.getDispatcher().enqueue(task);
        return task;
    }

    public void reportInstallSuccess(String packageName) {
        for (DownloadTask task : DownloadManager.getInstance().tasks.values()) {
            if (packageName != null && packageName.equals(task.getPackageName())) {
                task.setInstalled(true);
                Logger.info("installed " + packageName);
            }
        }
    }
}
