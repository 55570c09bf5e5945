/*
 * Pairs a resource's URL with its path inside the package.
 */
package com.obdatix.offline.info;

public class ResourceKey {
    public String url;
    public String path;
}
