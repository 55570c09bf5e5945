package com.obdatix.offline.info;

/** A package version that is unpacked and waits to replace the current one. */
public class NewOffPkgInfo extends OffPkgInfo {
}
