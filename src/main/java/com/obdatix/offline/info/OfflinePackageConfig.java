package com.obdatix.offline.info;

import java.util.List;

/** A package's index.json: its resources by URL and local path. */
public class OfflinePackageConfig {
    public String projectName;
    public int version;
    public List<ResourceKey> resources;
}
