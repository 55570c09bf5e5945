/*
 * Installs offline web packages bundled in the APK assets, once per app version. init lists the
 * asset folder, reads an optionally prefixed config JSON from it, and for each upgrade entry
 * marked internal to the app skips it when the current or pending package is already at least as
 * new. Otherwise it either adopts an older ACM-cached package already on disk, renaming its
 * directory and entry page, or copies the asset zip and applies it through unzipAndApply. The
 * processing flag reports a run in progress, and a per-version mark stops repeat work.
 */
package app.offline;

import android.content.Context;
import android.text.TextUtils;

import com.obdatix.offline.info.OffPkgInfo;
import com.obdatix.offline.info.OfflineConfigResp;
import com.obdatix.offline.info.OfflineProjectInfo;
import com.obdatix.offline.info.OfflineUpdateInfo;

import app.offline.log.LogFacade;

import app.offline.config.NewConfigStore;
import app.offline.config.OffConfigCache;
import app.offline.util.FileUtils;
import app.offline.util.JsonUtils;
import app.offline.util.BisPathUtils;
import app.offline.util.ErrorStrings;
import app.offline.util.OfflineReplaceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class InternalPkgManager {
    /**
     * Volatile so threads polling isInternalPkgProcess see the value set by the thread running
     * init; it is only a flag, not a lock.
     */
    public static volatile boolean processing;
    /**
     * Base config name; init prepends filePrefix when one is given.
     */
    public static final String OFFLINE_CONFIG_FILE = "offweb_config.json";

    /**
     * Returns null instead of throwing when the asset is missing or unreadable, which
     * processAssetPackage logs as a parse failure.
     */
    public static InputStream openAsset(Context context, String assetPath){
        try {
            return context.getAssets().open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the asset as UTF-8 and parses it into OfflineConfigResp, returning null on any
     * IOException. Newlines are dropped while joining lines, which JSON tolerates because line
     * breaks may only sit between tokens.
     */
    public static OfflineConfigResp readOfflineConfig(Context context, String configPath) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        OfflineConfigResp offlineConfigResp = null;
        try {
            inputStream = context.getAssets().open(configPath);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
            // Closed here and again in finally; a second close of an already closed reader has no
            // effect.
            bufferedReader.close();
            inputStreamReader.close();
            offlineConfigResp = JsonUtils.fromJson(result.toString(),OfflineConfigResp.class);
        } catch (IOException e) {
            e.printStackTrace();
            LogFacade.logError("InternalPkgManager",e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return offlineConfigResp;
    }
    /**
     * Unzips into the project's temp dir, swaps that in as the project's new dir and deletes the
     * zip, then asks OfflineReplaceUtils to replace the live package: on true the config is stored
     * as applied, otherwise cached as pending. Exceptions are logged and swallowed, so callers get
     * no result.
     */
    public static void unzipAndApply(OfflineUpdateInfo offlineUpdateInfo, OfflineProjectInfo offlineProjectInfo, int version, String zipPath) {
        String projectName = offlineProjectInfo.getProjectName();
        try {
            String unzipDir = ErrorStrings.appendUnsafeString(BisPathUtils.getBisDir(projectName), File.separator,"temp");
            String newDirPath = ErrorStrings.appendUnsafeString(BisPathUtils.getBisDir(projectName), File.separator, "new");
            File tempDir = new File(unzipDir);
            File newDir = new File(newDirPath);
            // Clearing temp first keeps leftovers of an interrupted earlier unzip out of the
            // package.
            FileUtils.deleteDir(tempDir);
            FileUtils.unzipFile(zipPath, unzipDir);
            // The previous pending package is removed so the rename to new does not collide with
            // it.
            FileUtils.deleteDir(newDir);
            FileUtils.rename(tempDir, "new");
            FileUtils.deleteFile(new File(zipPath));
            String bisDir = BisPathUtils.getBisDir(projectName);
            File projectDir = new File(bisDir);
            if (OfflineReplaceUtils.replaceOrMark(projectName, projectDir)) {
                NewConfigStore.getInstance().replaceNewConfig(OffPkgInfo.trans(offlineUpdateInfo));
                LogFacade.logInfo("InternalPkgManager","内置包解析生效成功,projectName:"+projectName+"  version:"+version);
            } else {
                OffConfigCache.getInstance().cacheNewOffConfig(offlineUpdateInfo,true);
                LogFacade.logInfo("InternalPkgManager","内置包解析成功，待生效,projectName:"+projectName+"  version:"+version);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogFacade.logError("InternalPkgManager","projectName:"+projectName+"  version:"+version+" \n"+ e.getMessage());
        }
    }

    /**
     * Builds the asset zip name from the optional folder, optional prefix and project name, copies
     * it to the project's dir as <version>.zip and applies it. Example: folder web, prefix p_,
     * project shop, version 3 reads web/p_shop.zip and writes 3.zip under the shop dir.
     */
    public static void processAssetPackage(Context context, OfflineUpdateInfo offlineUpdateInfo, OfflineProjectInfo offlineProjectInfo, int version, String assetPath, String packageFilePreName){
        String projectName = offlineProjectInfo.getProjectName();
        // Without a project name there is no target directory, so the entry is skipped.
        if(TextUtils.isEmpty(projectName)){
            return;
        }
        String destZipPath = BisPathUtils.getBisDir(projectName) + File.separator + version + ".zip";
        String assetZipName = null;
        // The separator is appended here so the concatenations below give folder/name, or just
        // name when there is no folder.
        assetPath = !TextUtils.isEmpty(assetPath)?assetPath+File.separator:"";
        if(!TextUtils.isEmpty(packageFilePreName)){//判断内置项目的离线包名称是否规定了
            assetZipName = assetPath + packageFilePreName + projectName + ".zip";
        }else{
            assetZipName = assetPath + projectName + ".zip";
        }
        InputStream resourceInputStream = openAsset(context,assetZipName);
        if(resourceInputStream != null){
            boolean writeOk = FileUtils.copyFile(resourceInputStream, destZipPath);
            if(writeOk){
                unzipAndApply(offlineUpdateInfo, offlineProjectInfo, version, destZipPath);
            }else{
                LogFacade.logError("InternalPkgManager","内置包拷贝失败");
            }
        }else{
            LogFacade.logError("InternalPkgManager","内置包解析失败");
        }
    }

    /**
     * versionCode comes from the switch params, 0 when absent, and keys the processed mark.
     * preOfflineName names the older ACM package directory to migrate from when it differs from
     * the project name.
     */
    public static void init(Context context, String assetPath, String filePrefix, String preOfflineName, OfflineParams offlineParams){
        boolean hasPackage = false;
        int versionCode = 0;
        if(offlineParams !=null && offlineParams.getSwitchParams()!=null){
            versionCode = offlineParams.getSwitchParams().getVersionCode();
        }
        // Already handled for this version: return before touching the processing flag.
        if(BisPathUtils.hasProcessInternalPkg(versionCode)){
            LogFacade.logDebug("InternalPkgManager",versionCode + "版本内置离线包已经处理过");
            return;
        }
        String offlineConfigJsonName = OFFLINE_CONFIG_FILE;
        if(!TextUtils.isEmpty(filePrefix)){
            offlineConfigJsonName = filePrefix + OFFLINE_CONFIG_FILE;
        }
        try{
            // Set before any work; each return below and the catch reset it.
            processing = true;
            assetPath = assetPath==null?"":assetPath;
            String[] assetFileNames = context.getAssets().list(assetPath);
            // An empty or missing asset folder still marks the version as processed, so the
            // listing is not repeated.
            if(assetFileNames == null || assetFileNames.length == 0){
                processing = false;
                BisPathUtils.markInternalPkgProcessStatus(versionCode);
                return;
            }
            // Only an exact name match counts, and the listing is not recursive, so the config
            // must sit directly in assetPath.
            for(String file : assetFileNames){
                if(offlineConfigJsonName.equals(file)){
                    hasPackage = true;
                    break;
                }
            }
            if(!hasPackage){
                processing = false;
                BisPathUtils.markInternalPkgProcessStatus(versionCode);
                LogFacade.logInfo("InternalPkgManager","内置包不存在"+offlineConfigJsonName);
                return;
            }
            LogFacade.logInfo("InternalPkgManager","开始处理内置包逻辑");
            String configFilePath = !TextUtils.isEmpty(assetPath)? assetPath + File.separator + offlineConfigJsonName : offlineConfigJsonName;
            OfflineConfigResp offlineConfigResp = readOfflineConfig(context, configFilePath);
            // A null config leaves the version unmarked, so the next init call tries again.
            if(offlineConfigResp != null){
                List<OfflineUpdateInfo> upgradeConfigs = offlineConfigResp.upgradeConfigs;
                if(upgradeConfigs != null && !upgradeConfigs.isEmpty()){
                    for(OfflineUpdateInfo offlineUpdateInfo : upgradeConfigs){
                        OfflineProjectInfo offlineProjectInfo = offlineUpdateInfo.project;
                        if(offlineProjectInfo == null){
                            continue;
                        }
                        if(!offlineProjectInfo.isInternalToApp){
                            continue;
                        }
                        String projectName = offlineProjectInfo.getProjectName();
                        int packageVersion = offlineUpdateInfo.version;
                        // 当前版本和内置包版本比较
                        OffPkgInfo curOffPkgInfo = OfflinePackageQuery.getCurOffPkgInfo(projectName);
                        // Example: current 5 with bundled 5 skips; current 4 with bundled 5
                        // continues.
                        if(curOffPkgInfo !=null && curOffPkgInfo.versionCode >= packageVersion){
                            LogFacade.logInfo("InternalPkgManager",projectName + "当前版本大于内置包版本，跳过内置离线包解析，当前版本："+curOffPkgInfo.versionCode+"  内置包版本："+packageVersion);
                            continue;
                        }
                        // 新版本和内置包版本比较
                        OffPkgInfo newOffPkgInfo = OfflinePackageQuery.getNewOffPkgInfo(projectName);
                        if(newOffPkgInfo != null && newOffPkgInfo.versionCode >= packageVersion){
                            LogFacade.logInfo("InternalPkgManager",projectName + "-跳过内置离线包解析，待替换的新版本："+newOffPkgInfo.versionCode+"  内置包版本："+packageVersion);
                            continue;
                        }
                        //acm配置，当前生效的离线版本和内置包版本比较
                        int acmCurOffVersion = 0;
                        // The old ACM version is looked up by preOfflineName when given, otherwise
                        // by project name.
                        if(TextUtils.isEmpty(preOfflineName)){
                            acmCurOffVersion = BisPathUtils.getOldCacheCurOffVersion(projectName);
                        }else{
                            acmCurOffVersion = BisPathUtils.getOldCacheCurOffVersion(preOfflineName);
                        }

                        String entry = offlineProjectInfo.getEntryName();
                        // An ACM package on disk that is at least as new as the bundled one, with
                        // an entry page configured, is adopted in place instead of unzipping the
                        // asset. Example: cached 7 and bundled 6 adopts; cached 0 always takes the
                        // asset path.
                        if(acmCurOffVersion > 0 && acmCurOffVersion >= packageVersion && !TextUtils.isEmpty(entry)){
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("从acm配置离线包的版本更新到此版本,projectName:");
                            stringBuilder.append(projectName);
                            try {
                                // Renames only when the old directory exists and the new name is
                                // free, so an existing project directory is never overwritten;
                                // errors are swallowed.
                                if (!TextUtils.isEmpty(preOfflineName) && !preOfflineName.equals(projectName)) {
                                    stringBuilder.append( "  项目名称不一样，需要重命名，旧名称：").append(preOfflineName).append(" 新名称：").append(projectName);
                                    String resDir = BisPathUtils.getResDir();
                                    File oldFile = new File(resDir, preOfflineName);
                                    File newFile = new File(resDir, projectName);
                                    if (oldFile.exists() && oldFile.isDirectory() && !newFile.exists()) {
                                        boolean renameResult = oldFile.renameTo(newFile);
                                        stringBuilder.append("  重命名完成，结果：").append(renameResult);
                                    }
                                }
                            }catch (Exception e){
                            }
                            String curProjectHtmlPath = BisPathUtils.getCurHtmlPath(projectName, entry);
                            stringBuilder.append(" 内置包版本:").append(packageVersion).append(" 本地生效版本：").append(acmCurOffVersion);
                            File entryFile = new File(curProjectHtmlPath);
                            // The adopted package starts at index.html, renamed to the configured
                            // entry only when the entry file is missing.
                            if(!entryFile.exists()){
                                File indexHtmlFile = new File(BisPathUtils.getCurHtmlPath(projectName, "index.html"));
                                if(indexHtmlFile.exists()){
                                    boolean renameResult = FileUtils.rename(indexHtmlFile,entry);
                                    stringBuilder.append(" 离线包index.html替换成内置包配置的html文件：").append(renameResult);
                                }else{
                                    stringBuilder.append(" 离线包index.html不存在");
                                }
                            }else{
                                stringBuilder.append(" 离线包entry已存在").append(entry);
                            }
                            // The stored config is built from the bundled entry, so it records
                            // packageVersion while the files on disk are the adopted ACM ones.
                            OffPkgInfo offPkgInfo = OffPkgInfo.trans(offlineUpdateInfo);
                            NewConfigStore.getInstance().replaceNewConfig(offPkgInfo);
                            // Clearing the cached ACM version keeps this migration from running
                            // again.
                            if(TextUtils.isEmpty(preOfflineName)){
                                BisPathUtils.removeCacheCurOffVersion(projectName);
                            }else{
                                BisPathUtils.removeCacheCurOffVersion(preOfflineName);
                            }
                            LogFacade.logInfo("InternalPkgManager",stringBuilder.toString());
                        }else{
                            // processAssetPackage reports no result, so the project's cached ACM
                            // version is cleared whether or not the install worked.
                            processAssetPackage(context,offlineUpdateInfo, offlineProjectInfo, packageVersion,assetPath,filePrefix);
                            BisPathUtils.removeCacheCurOffVersion(projectName);
                        }
                    }
                }
                // Marked once the config was read, even if single entries failed.
                BisPathUtils.markInternalPkgProcessStatus(versionCode);
            }
            processing = false;
        }catch (Exception e){
            // Errors clear the flag but leave the version unmarked, so a later init retries.
            processing = false;
            LogFacade.logError("InternalPkgManager","内置包处理异常："+e.getMessage());
        }
    }

    /**
     * True only while init is between setting and clearing the processing flag.
     */
    public static boolean isInternalPkgProcess(){
        return processing;
    }
}
