package app.offline.model;

import java.util.UUID;

public class DeviceInfo {

    public boolean enabled;
    public String channel;
    public String osVersion;
    public String token;
    public long timestamp;
    /**
     * A new random value is created for each instance. Nothing in this class persists it across
     * instances.
     */
    public final String uuid = UUID.randomUUID().toString();
    public String model;

    public DeviceInfo(){

    }

}
