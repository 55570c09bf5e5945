/*
 * The active network's state, read from the ConnectivityManager of the SDK's app context.
 */
package sdk.lib.core.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnolix.ads.core.ValnoLixAdSdk;

public class NetworkUtils {
    /**
     * Returns null when the system gives no ConnectivityManager or there is no active network;
     * both checks below then return false.
     */
    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) ValnoLixAdSdk.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeInfo();
        // Only the network type is checked, not isConnected, so an active Wi-Fi network that is
        // not yet connected still counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
