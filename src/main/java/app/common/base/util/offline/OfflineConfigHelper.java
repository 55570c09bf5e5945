package app.common.base.util.offline;

import android.app.Application;
import android.os.SystemClock;

import com.obdatix.offline.flow.resource.ResourceFlow;
import com.obdatix.offline.info.OffPkgInfo;
import com.obdatix.offline.info.OfflineConfigResp;
import com.obdatix.offline.info.OfflineUpdateInfo;

import java.io.File;
import java.io.IOException;

import app.common.acm.callback.AcmCallback;
import app.common.base.AppConfig;
import app.common.thread.ThreadUtils;
import app.kit.core.config.ConfigCenter;
import app.offline.InternalPkgManager;
import app.offline.OfflinePackageQuery;
import app.offline.OfflineParams;
import app.offline.flow.ApplyReplaceFlow;
import app.offline.flow.ReplaceFlow;
import app.offline.flow.SubPackageUnzipFlow;
import app.offline.flow.UnzipFlow;
import app.offline.log.LogFacade;
import app.offline.model.ClientParams;
import app.offline.util.BisPathUtils;
import app.offline.util.FileUtils;
import app.offline.util.JsonUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Unpacks the built-in offline package (assets/offweb) and asks the config center for updates. */
public class OfflineConfigHelper {
    public static final String ASSET_PATH = "offweb";
    public static final String DATA_ID = "offlineConfig";
    private static final OkHttpClient client = new OkHttpClient();

    public static void init(Application context) {
        OfflineParams params = new OfflineParams(new ClientParams().appKey(AppConfig.appKey).acmGroup(AppConfig.appGroup).versionCode(AppConfig.versionCode));
        ThreadUtils.executor.io(() -> InternalPkgManager.init(context, ASSET_PATH, null, null, params));
    }

    /** The answer has the built-in offweb_config.json's form; each newer package in it is downloaded and applied. */
    public static void requestConfig() {
        ConfigCenter.updateConfigs(AppConfig.appGroup, DATA_ID, new AcmCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(String response) {
                OfflineConfigResp resp = JsonUtils.fromJson(response, OfflineConfigResp.class);
                if (resp != null && resp.upgradeConfigs != null) {
                    for (OfflineUpdateInfo info : resp.upgradeConfigs) {
                        update(info);
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Skips a package not newer than the project's current and pending ones, as the built-in pass
     * does, and waits for that pass, which unpacks into the same directories.
     */
    static synchronized void update(OfflineUpdateInfo info) {
        while (InternalPkgManager.isInternalPkgProcess()) {
            SystemClock.sleep(50);
        }
        String name = info.project.getProjectName();
        OffPkgInfo cur = OfflinePackageQuery.getCurOffPkgInfo(name);
        OffPkgInfo pending = OfflinePackageQuery.getNewOffPkgInfo(name);
        if ((cur != null && cur.versionCode >= info.version) || (pending != null && pending.versionCode >= info.version)) {
            return;
        }
        String zipPath = BisPathUtils.getBisDir(name) + File.separator + info.id + ".zip";
        try (Response response = client.newCall(new Request.Builder().url(info.url).build()).execute()) {
            if (!response.isSuccessful() || !FileUtils.copyFile(response.body().byteStream(), zipPath)) {
                throw new IOException("HTTP " + response.code());
            }
        } catch (Exception e) {
            LogFacade.e("OfflineConfigHelper", name + ": download of " + info.url + " failed: " + e.getMessage());
            return;
        }
        // The unzipped package, with its sub-packages inside, replaces the current one; a forced
        // refresh does so even while a page shows it, and reloads those pages.
        new ResourceFlow(info, null, UnzipFlow::new, SubPackageUnzipFlow::new,
                info.project.isForceRefresh() ? ApplyReplaceFlow::new : ReplaceFlow::new).start();
    }
}
