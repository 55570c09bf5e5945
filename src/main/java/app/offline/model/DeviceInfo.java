/*
 * Plain mutable data holder; only uuid is fixed, a random UUID generated once per instance.
 */
package app.offline.model;

import java.util.UUID;

public class DeviceInfo {

    public boolean isOffline;
    public String versionName;
    public String loadedUrl;
    public String url;
    public long timestamp;
    public final String uuid = UUID.randomUUID().toString();
    public String projectName;

    public DeviceInfo(){

    }

}
