/*
 * Runs a registered callback that is a Runnable; other objects are left alone.
 */
package sdk.lib.core.base.net.listener;

public class CallbackNotifier {
    public static void notifyCallback(Object callback) {
        if (callback instanceof Runnable) {
            ((Runnable) callback).run();
        }
    }
}
