/*
 * A response that carries a list of package update entries.
 */
package com.obdatix.offline.info;

import java.util.List;

public class OfflineConfigResp {
    public List<OfflineUpdateInfo> upgradeConfigs;
}
