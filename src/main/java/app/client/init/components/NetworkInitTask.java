/*
 * A start-up task that, at init, creates the app's connectivity monitor from the system
 * ConnectivityManager and keeps it in a static field.
 */
package app.client.init.components;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import app.common.startup.task.InitTask;
import app.network.NetworkStateMonitor;

/** Starts watching connectivity for the app. */
public class NetworkInitTask extends InitTask {
    /**
     * Stays null until init has run. needPermission is false, so this task does not wait for
     * privacy consent.
     */
    public static NetworkStateMonitor monitor;

    @Override
    public void init(Application context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The state callback only logs each change.
        monitor = new NetworkStateMonitor(cm, online -> Log.i("NetworkInit", "online: " + online));
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public String tag() {
        return "NetworkInit";
    }
}
