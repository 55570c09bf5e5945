/*
 * Fetches offline project info for a URL and version, delivering it through a ProjectInfoCallback.
 */
package offline.packageinfo;

import com.obdatix.offline.info.OfflineProjectInfo;

public interface PackageInfoRequester {

    void requestPackageInfo(String url, String version, ProjectInfoCallback<OfflineProjectInfo> callback);
}
