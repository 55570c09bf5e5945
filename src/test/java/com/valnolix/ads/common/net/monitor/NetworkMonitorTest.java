/*
 * Each test starts from a cleared NetworkMonitor singleton after ValnoLixAdSdk.init and sets the
 * connection Robolectric reports. It then reads the type the monitor chose when created, or sends
 * a connectivity broadcast, idles the main looper and reads the type again. The listener test adds
 * two listeners straight to the monitor's list and expects both to hear one change. The OAID test
 * binds ZuiOaidHelper to a local Binder on a fixed component and points MeizuOaidHelper at
 * IdProvider.
 */
package com.valnolix.ads.common.net.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.valnolix.ads.common.oaid.helper.MeizuOaidHelper;
import com.valnolix.ads.common.oaid.helper.ZuiOaidHelper;
import com.valnolix.ads.core.ValnoLixAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's network monitor tells the connection type, first at start and then from connectivity broadcasts;
 * the OAID helpers read the device's ad id from a vendor's service or provider.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK is initialised before any monitor or helper is built.
        ValnoLixAdSdk.init(app);
        connectivity = app.getSystemService(ConnectivityManager.class);
        // The monitor is kept in a static field; clearing it makes getInstance build a new one
        // that reads the network set up by the current test.
        NetworkMonitor.instance = null;
    }

    @After
    public void tearDown() {
        // Cleared again, so no monitor created here outlives its test.
        NetworkMonitor.instance = null;
    }

    private void network(int type, int subtype, boolean connected) {
        // connected chooses both the detailed and the coarse state; the fourth argument marks the
        // network as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(type, info);
        // The same info is stored for its type and as the active network, so either lookup sees
        // the same state.
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    private NetworkType afterBroadcast(NetworkMonitor monitor) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it must be idled before the type is read.
        shadowOf(Looper.getMainLooper()).idle();
        return NetworkMonitor.getNetworkType(monitor);
    }

    @Test
    public void tellsNetworkTypeAtStartAndOnConnectivityChange() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        NetworkMonitor monitor = NetworkMonitor.getInstance(app);
        // A connected mobile LTE network is read as FourG at creation, before any broadcast.
        assertEquals(NetworkType.FourG, NetworkMonitor.getNetworkType(monitor));

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true);
        // UMTS is read as ThreeG once the broadcast has been handled.
        assertEquals(NetworkType.ThreeG, afterBroadcast(monitor));
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals(NetworkType.Wifi, afterBroadcast(monitor));
        network(ConnectivityManager.TYPE_WIFI, 0, false);
        // A disconnected network is NotReachable even though its type is still wifi.
        assertEquals(NetworkType.NotReachable, afterBroadcast(monitor));
    }

    @Test
    public void everyListenerHearsATypeChange() {
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        NetworkMonitor monitor = NetworkMonitor.getInstance(app);
        List<String> heard = new ArrayList<>();
        // The cast gives each lambda a target type; both listeners are expected to run once, in
        // the order they were added.
        monitor.listeners.add((Runnable) () -> heard.add("first"));
        monitor.listeners.add((Runnable) () -> heard.add("second"));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals(NetworkType.FourG, afterBroadcast(monitor));
        assertEquals("[first, second]", heard.toString());
    }

    @Test
    public void oaidHelpersReportTheIdOfTheServiceAndOfTheProvider() {
        List<String> got = new ArrayList<>();
        // Robolectric hands this Binder to any bind of the given component, so the helper's calls
        // reach onTransact below.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Each reply starts with the no-exception header that an AIDL proxy reads
                        // before the result.
                        reply.writeNoException();
                        // Code 1 answers with the id string. Any other code answers with the int
                        // 1, and the test expects supported to be reported as true.
                        if (code == 1) {
                            reply.writeString("zui-id");
                        } else {
                            reply.writeInt(1);
                        }
                        return true;
                    }
                });
        new ZuiOaidHelper(app).fetchOaid((oaid, supported) -> got.add(oaid + " " + supported));
        // The callback is awaited by idling the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[zui-id true]", got.toString());

        // Registers IdProvider under the authority that MeizuOaidHelper queries.
        Robolectric.setupContentProvider(IdProvider.class, "com.meizu.flyme.openidsdk");
        new MeizuOaidHelper(app).fetchOaid((oaid, supported) -> got.add(oaid));
        // No idling comes before this check, so the test expects this callback to run before
        // fetchOaid returns.
        assertEquals("[zui-id true, meizu-id]", got.toString());
    }

    /** A provider answering with the value column first. */
    public static class IdProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns a single row: the id, then code 0 and expired 0L.
            MatrixCursor cursor = new MatrixCursor(new String[] {"value", "code", "expired"});
            cursor.addRow(new Object[] {"meizu-id", 0, 0L});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
