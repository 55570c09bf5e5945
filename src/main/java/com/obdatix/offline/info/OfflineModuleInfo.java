package com.obdatix.offline.info;

/** A sub-package of a project, downloaded as {name}.zip and unpacked into the directory {name}. */
public class OfflineModuleInfo {
    public String name;

    public String getDownloadFileName() {
        return name + ".zip";
    }

    public String getUnzipFileName() {
        return name;
    }
}
