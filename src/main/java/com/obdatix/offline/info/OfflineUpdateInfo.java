package com.obdatix.offline.info;

/** One version of a project's package; its zip is stored as {id}.zip in the project's directory. */
public class OfflineUpdateInfo {
    public long id;
    public int version;
    public String url;
    public OfflineProjectInfo project;
}
