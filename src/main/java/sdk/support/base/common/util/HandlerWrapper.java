/*
 * The SafeHandler under the name and accessor the native ad controller uses.
 */
package sdk.support.base.common.util;

import android.os.Handler;
import android.os.Looper;

import sdk.shared.core.base.util.MessageCallback;
import sdk.shared.core.base.util.SafeHandler;

public class HandlerWrapper extends SafeHandler {
    public HandlerWrapper(Looper looper, MessageCallback callback) {
        super(looper, callback);
    }

    public Handler getHandler() {
        return handler();
    }
}
