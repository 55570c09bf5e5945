/*
 * Holds client and environment settings in public fields. Fluent setters each assign one field and
 * return this, so calls can be chained, and plain getters read the fields back. No method
 * validates or copies its argument. versionCode defaults to 0, and the other fields stay null
 * until set.
 */
package app.offline.model;

import java.util.List;

public class ClientParams {

    public String group;
    public String appKey;
    public String env;
    public String dataId;
    public String accountId;

    public String townId;
    public String deviceId;
    public int versionCode;
    public String version;
    public List<Integer> clientTypes;
    public String lon;
    public String lat;
    public String offlineHost;
    public String whiteScreenUploadUrl;

    /**
     * Create it empty, then chain setters, for example new
     * ClientParams().appKey(k).env(e).versionCode(3).
     */
    public ClientParams() {

    }

    /**
     * Named acmGroup, but it writes the group field, which is read back with getGroup.
     */
    public ClientParams acmGroup(String group) {
        this.group = group;
        return this;
    }

    /**
     * Named acmDataId, but it writes dataId, which is read back with getDataId.
     */
    public ClientParams acmDataId(String dataId) {
        this.dataId = dataId;
        return this;
    }

    public ClientParams appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public ClientParams townId(String townId) {
        this.townId = townId;
        return this;
    }

    public ClientParams deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ClientParams accountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getClientTypes.
     */
    public ClientParams clientTypes(List<Integer> clientTypes) {
        this.clientTypes = clientTypes;
        return this;
    }

    /**
     * A primitive int, so leaving it unset reads as 0, not null.
     */
    public ClientParams versionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public ClientParams version(String version) {
        this.version = version;
        return this;
    }

    public ClientParams lon(String lon) {
        this.lon = lon;
        return this;
    }

    public ClientParams lat(String lat) {
        this.lat = lat;
        return this;
    }

    public ClientParams env(String env) {
        this.env = env;
        return this;
    }

    public ClientParams offlineHost(String offlineHost) {
        this.offlineHost = offlineHost;
        return this;
    }

    public ClientParams whiteScreenUploadUrl(String whiteScreenUploadUrl) {
        this.whiteScreenUploadUrl = whiteScreenUploadUrl;
        return this;
    }

    public String getGroup() {
        return group;
    }

    public String getDataId() {
        return dataId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getTownId() {
        return townId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public List<Integer> getClientTypes() {
        return clientTypes;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getEnv() {
        return env;
    }

    public String getOfflineHost() {
        return offlineHost;
    }

    public String getWhiteScreenUploadUrl() {
        return whiteScreenUploadUrl;
    }
}
