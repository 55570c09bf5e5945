package com.valnolix.ads.common.net.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.valnolix.ads.core.ValnoLixAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The SDK's network monitor tells the connection type, first at start and then from connectivity broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ValnoLixAdSdk.init(app);
        connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkMonitor.instance = null;
    }

    @After
    public void tearDown() {
        NetworkMonitor.instance = null;
    }

    private void network(int type, int subtype, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(type, info);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    private NetworkType afterBroadcast(NetworkMonitor monitor) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return NetworkMonitor.getNetworkType(monitor);
    }

    @Test
    public void tellsNetworkTypeAtStartAndOnConnectivityChange() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        NetworkMonitor monitor = NetworkMonitor.getInstance(app);
        assertEquals(NetworkType.FourG, NetworkMonitor.getNetworkType(monitor));

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true);
        assertEquals(NetworkType.ThreeG, afterBroadcast(monitor));
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals(NetworkType.Wifi, afterBroadcast(monitor));
        network(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals(NetworkType.NotReachable, afterBroadcast(monitor));
    }
}
