/*
 * Receiver of the messages a SafeHandler delivers; isValid says whether it still wants them.
 */
package sdk.shared.core.base.util;

import android.os.Message;

public interface MessageCallback {
    void handleMessage(Message message);

    boolean isValid();
}
