/*
 * Tracks the device's current connection type and updates it from system broadcasts. The
 * constructor falls back to the SDK application context when given null, registers a receiver for
 * connectivity and Wi-Fi state changes, and computes the initial type. getInstance holds a single
 * instance created with double-checked locking. Each broadcast recomputes the type, and only a
 * change from the cached value is stored and dispatched to listeners.
 */
package com.valnolix.ads.common.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valnolix.ads.core.ValnoLixAdSdk;

import sdk.lib.core.base.net.listener.CallbackNotifier;
import sdk.shared.core.base.util.AndroidVersion;
import sdk.lib.core.base.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    public static NetworkMonitor instance;
    public ConnectivityManager connectivityManager;
    public Context context;
    public ArrayList listeners;
    public NetworkChangeReceiver receiver;
    public TelephonyManager telephonyManager;
    /**
     * Starts as NotReachable until the constructor's first detectNetworkType call replaces it.
     */
    public NetworkType networkType = NetworkType.NotReachable;
    public WifiManager wifiManager = null;

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that leave the type unchanged, such as a Wi-Fi state event while still on
            // Wi-Fi, cause no store and no notification.
            NetworkType networkType = detectNetworkType();
            if (getNetworkType(NetworkMonitor.this) != networkType) {
                setNetworkType(NetworkMonitor.this, networkType);
                notifyListeners(NetworkMonitor.this, networkType);
            }
        }
    }

    public NetworkMonitor(Context context) {
        context = context == null ? ValnoLixAdSdk.getAppContext() : context;
        this.listeners = new ArrayList<>();
        // Keeps the application context so the registered receiver holds no reference to a
        // caller's Activity.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // registerReceiver reads this.context, so it must run after the assignment above.
        registerReceiver();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkType = detectNetworkType();
    }

    public final void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // Wi-Fi 连接状态改变的广播
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // Wi-Fi 开启状态改变的广播
        this.receiver = new NetworkChangeReceiver();
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once the instance
     * exists.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Checks in order: no connection gives NotReachable, Wi-Fi gives Wifi, otherwise a mobile type
     * code decides. UMTS, EVDO_0, EVDO_A, EVDO_B, EHRPD and HSPAP map to ThreeG and LTE maps to
     * FourG. UNKNOWN, any other code or an exception gives TwoG.
     */
    public NetworkType detectNetworkType() {
        NetworkType result = NetworkType.TwoG;
        if (!isNetworkAvailable()) {
            return NetworkType.NotReachable;
        }
        if (NetworkUtils.isWifi()) {
            return NetworkType.Wifi;
        }
        try {
            int typeCode = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            // Below API 30 the code comes from TelephonyManager. From 30 on it is the subtype of
            // the active network, read only when info for the mobile network exists. For example,
            // API 29 with LTE returns FourG, and API 31 with that info present and subtype UMTS
            // returns ThreeG.
            if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.R) {
                typeCode = this.telephonyManager.getNetworkType();
            } else if (this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    typeCode = activeNetworkInfo.getSubtype();
                }
            }
            switch (typeCode) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return result;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return result;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.ThreeG;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                default:
                    return result;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.FourG;
            }
        } catch (Exception ignored) {
            return result;
        }
    }

    /**
     * Static accessors over the instance fields; NetworkChangeReceiver uses them to read, store
     * and dispatch the type.
     */
    public static NetworkType setNetworkType(NetworkMonitor networkMonitor, NetworkType networkType) {
        networkMonitor.networkType = networkType;
        return networkType;
    }

    public static void notifyListeners(NetworkMonitor networkMonitor, NetworkType networkType) {
        networkMonitor.dispatchNetworkType(networkType);
    }

    public static NetworkType getNetworkType(NetworkMonitor networkMonitor) {
        return networkMonitor.networkType;
    }

    /**
     * Iterates a clone of the listener list taken while holding its lock; exceptions raised inside
     * are caught and dropped.
     */
    public final void dispatchNetworkType(NetworkType networkType) {
        synchronized (this.listeners) {
            try {
                List snapshot = (List) this.listeners.clone();
                for (int i = 0; i < snapshot.size(); i++) {
                    CallbackNotifier.notifyCallback(snapshot.get(i));
                }
            } catch (Exception ignored) {
            }
        }
    }
}
