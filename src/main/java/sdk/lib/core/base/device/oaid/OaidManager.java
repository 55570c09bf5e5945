/*
 * Holder of the callback through which the OAID helpers report an id.
 */
package sdk.lib.core.base.device.oaid;

public class OaidManager {
    public interface OaidCallback {
        void onResult(String oaid, boolean isSupported);
    }
}
