/*
 * Keeps each project's offline package config in memory: getOfflineConfig returns the cached entry
 * or reads <bisDir>/cur/index.json, parses it and caches it by project name, giving null when the
 * file is empty or reading fails. clean empties the map so later lookups reread disk;
 * getLocalResource always returns null.
 */
package app.offline;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.obdatix.offline.info.OfflinePackageConfig;
import com.obdatix.offline.info.ResourceKey;

import app.offline.util.FileUtils;
import app.offline.util.JsonUtils;
import app.offline.util.BisPathUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineConfigCache {
    public final ConcurrentHashMap<String, OfflinePackageConfig> configCache = new ConcurrentHashMap<>();
    public static OfflineConfigCache instance;

    public static OfflineConfigCache getInstance(){
        if(instance ==null){
            instance = new OfflineConfigCache();
        }
        return instance;
    }

    public void clean(){
        configCache.clear();
    }

    public OfflinePackageConfig getOfflineConfig(String projectName) {
        OfflinePackageConfig offlinePackageConfig = configCache.get(projectName);
        // Only found configs are cached, so a missing file is read again on every lookup.
        if(offlinePackageConfig == null){
            try {
                String bisDir = BisPathUtils.getBisDir(projectName);
                String curDir = bisDir + File.separator + "cur" + File.separator;
                String configJsonPath = curDir + "index.json";
                String configJsonText = FileUtils.readFile2String(configJsonPath);
                if(TextUtils.isEmpty(configJsonText)){
                    return null;
                }
                offlinePackageConfig = JsonUtils.fromJson(configJsonText, OfflinePackageConfig.class);
                try {
                    // ConcurrentHashMap rejects null values, so a null parse result is returned
                    // without being cached.
                    configCache.put(projectName, offlinePackageConfig);
                }catch (Exception e){
                }
            }catch (Exception e){

            }
        }
        return offlinePackageConfig;
    }

    private void handleResourceKey(ResourceKey resourceKey) {
    }

    public WebResourceResponse getLocalResource(String url) {
        return null;
    }
}
