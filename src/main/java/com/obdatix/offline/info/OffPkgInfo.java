/*
 * trans copies an update's version, and copies its project's name, entry and URL only when it has
 * a project; otherwise those fields keep the target's values. The generic form fills and returns a
 * given subclass instance.
 */
package com.obdatix.offline.info;

/** The package version a project has on this device. */
public class OffPkgInfo {
    public String projectName;
    public int versionCode;
    public String entryName;
    public String url;

    public static OffPkgInfo trans(OfflineUpdateInfo info) {
        return trans(info, new OffPkgInfo());
    }

    public static <T extends OffPkgInfo> T trans(OfflineUpdateInfo info, T target) {
        target.versionCode = info.version;
        if (info.project != null) {
            target.projectName = info.project.getProjectName();
            target.entryName = info.project.getEntryName();
            target.url = info.project.getUrl();
        }
        return target;
    }
}
