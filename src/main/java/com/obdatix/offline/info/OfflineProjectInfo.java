package com.obdatix.offline.info;

/** One offline H5 project: its name, entry page and where its package comes from. */
public class OfflineProjectInfo {
    public String name;
    public String entry;
    public String url;
    public boolean isInternalToApp;
    public boolean forceRefresh;

    public String getProjectName() {
        return name;
    }

    public String getEntryName() {
        return entry;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }
}
