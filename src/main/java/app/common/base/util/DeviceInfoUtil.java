/*
 * Static helpers for device identifiers and network state. Identifiers come from the app's SPUtil
 * preferences or the system settings, and each read method returns a non-null string.
 */
package app.common.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.text.TextUtils;

import com.obdatix.common.util.SPUtil;

import java.util.UUID;

/** Device ids and state. The OAID is kept once an id service supplies one. */
public class DeviceInfoUtil {
    public static String getDeviceOaid(Context context) {
        // Returns the OAID stored under "oaid", or empty when none has been stored.
        return SPUtil.sp(context).getString("oaid", "");
    }

    public static String getDeviceAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and it is turned into an empty string so callers need no null
        // check.
        return id == null ? "" : id;
    }

    /** A random id made once on this install, usable before privacy consent. */
    public static String getPrePrivacyAgreeDeviceId(Context context) {
        // Reads the stored id first, so every call after the first returns the same value.
        String id = SPUtil.sp(context).getString("preDeviceId", "");
        if (TextUtils.isEmpty(id)) {
            // A UUID without its four hyphens, leaving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes asynchronously, but the in-memory preferences already hold the value
            // for the next read.
            SPUtil.sp(context).edit().putString("preDeviceId", id).apply();
        }
        return id;
    }

    /** IMEI is not readable by apps; the pre-consent id stands for it. */
    public static String getIMEI(Context context) {
        return getPrePrivacyAgreeDeviceId(context);
    }

    public static void dealMiitDeviceId(Context context) {
    }

    public static void setupZXId(Context context) {
    }

    public static void getOaidByZX(Context context) {
    }

    public static String getNetStateType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (nc == null) {
            return "NONE";
        }
        // Any transport other than Wi-Fi, such as cellular or Ethernet, reports "MOBILE".
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "WIFI" : "MOBILE";
    }

    /**
     * True when the package manager knows the named package. The lookup throws
     * NameNotFoundException otherwise.
     */
    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
