/*
 * A Handler on the given looper that hands each message to a MessageCallback, held weakly, and
 * drops the message when the callback is gone or no longer valid.
 */
package sdk.shared.core.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler {
    private final Handler handler;

    public SafeHandler(Looper looper, MessageCallback callback) {
        final WeakReference<MessageCallback> ref = new WeakReference<>(callback);
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                MessageCallback target = ref.get();
                if (target != null && target.isValid()) {
                    target.handleMessage(msg);
                }
            }
        };
    }

    public Handler handler() {
        return handler;
    }
}
