/*
 * An immutable holder for the ClientParams given at construction, returned as the switch
 * parameters.
 */
package app.offline;

import app.offline.model.ClientParams;

public class OfflineParams {
    private final ClientParams switchParams;

    public OfflineParams(ClientParams switchParams) {
        this.switchParams = switchParams;
    }

    public ClientParams getSwitchParams() {
        return switchParams;
    }
}
