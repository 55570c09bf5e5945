/*
 * Exercises the app's networking layer under Robolectric against two local MockWebServer
 * instances. One test walks a single Retrofit interface through four steps in order: a normal
 * fetch, a per-call switch to another host, a per-call read timeout, and an offline read from the
 * cache. The offline step depends on the response that the first call stored. Two further tests
 * find the ConnectivityManager callback that NetworkStateMonitor registers and invoke it by hand,
 * then check what the monitor's listener receives and what the monitor reports for online, Wi-Fi
 * and mobile state. Both servers are started before each test and shut down after it.
 */
package app.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.obdatix.disciplehttp.entity.TimeoutConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.SocketTimeoutException;
import com.galrarel.customer.AppHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.net.retrofit.RetrofitFactory;
import app.network.NetworkStateMonitor;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Tag;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    interface Api {
        @GET("news")
        Call<ResponseBody> news();

        /**
         * The header value "upload" is the key the test puts into the multi-host map before
         * building the client. The test expects the client to strip this header before the request
         * leaves.
         */
        @GET("files/a")
        @Headers("Multi-Domain-Name: upload")
        Call<ResponseBody> upload();

        @GET("slow")
        Call<ResponseBody> slow(@Tag TimeoutConfig timeouts);
    }

    /**
     * Serves the base URL; every call without a host header lands here.
     */
    MockWebServer main = new MockWebServer();
    /**
     * Stands in as the host that the "upload" key maps to.
     */
    MockWebServer other = new MockWebServer();
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        main.start();
        other.start();
    }

    @After
    public void stop() throws Exception {
        main.shutdown();
        other.shutdown();
    }

    @Test
    public void retrofitClientRewritesDomainAppliesTimeoutsAndServesCacheOffline() throws Exception {
        // The key has to be registered before the call that carries the matching header; it maps
        // to the root URL of the second server.
        ApiFactory.getInstance().getMultiHostMap().put("upload", other.url("/").toString());
        // The cache is 1 << 20 = 1,048,576 bytes. The cacheInvalidSec(60) value reappears offline
        // as max-stale=60 in the expected Cache-Control header.
        Api api = RetrofitFactory.newRetrofitInstance(context, new ApiFactory.NetworkConfig()
                .baseUrl(main.url("/").toString()).timeout(30).isCache(true).cacheSize(1 << 20).cacheInvalidSec(60))
                .create(Api.class);

        // Online: the server is asked, the response is marked max-age=0 and stored.
        main.enqueue(new MockResponse().setBody("fresh"));
        Response<ResponseBody> online = api.news().execute();
        assertEquals("fresh", online.body().string());
        // The mock sent no Cache-Control header, so this value must come from the client rewriting
        // the online response.
        assertEquals("public, max-age=0", online.headers().get("Cache-Control"));
        // takeRequest consumes the recorded request, which proves this call reached the main
        // server at the relative path.
        assertEquals("/news", main.takeRequest().getPath());

        // The Multi-Domain-Name header sends the call to the named host, without the header.
        other.enqueue(new MockResponse().setBody("uploaded").addHeader("Pragma", "no-cache"));
        Response<ResponseBody> uploaded = api.upload().execute();
        assertEquals("uploaded", uploaded.body().string());
        assertNull(uploaded.headers().get("Pragma"));
        RecordedRequest moved = other.takeRequest();
        assertEquals("/files/a", moved.getPath());
        assertNull(moved.getHeader("Multi-Domain-Name"));

        // A TimeoutConfig tag shortens the read timeout for that call only.
        TimeoutConfig oneSecond = new TimeoutConfig();
        // A one-unit read timeout against the 2-second header delay queued below must fail, while
        // the client-wide 30 still lets the same delay succeed.
        oneSecond.readTimeout = 1;
        main.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
        assertThrows(SocketTimeoutException.class, () -> api.slow(oneSecond).execute());
        main.enqueue(new MockResponse().setBody("late").setHeadersDelay(2, TimeUnit.SECONDS));
        // With a null tag the client's own timeout of 30 applies, so the delayed response arrives.
        assertEquals("late", api.slow(null).execute().body().string());
        // The count includes the timed-out request, because the server still received it. It is
        // the baseline that shows the offline call never reaches the server.
        int asked = main.getRequestCount();

        // Offline: the stored response is served from the cache, the server is not asked.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the client takes the offline branch.
        shadowOf(cm).setActiveNetworkInfo(null);
        Response<ResponseBody> offline = api.news().execute();
        assertEquals("fresh", offline.body().string());
        // A null networkResponse means the body came only from the cache stored by the first call
        // to news().
        assertNull(offline.raw().networkResponse());
        assertEquals("public, only-if-cached, max-stale=60", offline.headers().get("Cache-Control"));
        assertEquals(asked, main.getRequestCount());
    }

    @Test
    public void networkStateMonitorTellsItsListenerOfChanges() throws Exception {
        // Taking a snapshot of the callbacks only works once start-up registration has finished,
        // which is why the tasks are idled first.
        AppHost.idle(); // the start-up tasks have registered theirs
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing all networks makes the monitor start with no connection.
        shadowOf(cm).clearAllNetworks();
        List<Boolean> told = new ArrayList<>();
        // the started app registers its own monitor too: take the callback this one adds
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        NetworkStateMonitor monitor = new NetworkStateMonitor(cm, told::add);
        Set<ConnectivityManager.NetworkCallback> added = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        added.removeAll(before);
        // If the monitor registered no callback, the difference set is empty and next() throws
        // NoSuchElementException, failing the test here.
        ConnectivityManager.NetworkCallback callback = added.iterator().next();
        Network wifi = ShadowNetwork.newInstance(7);
        shadowOf(cm).addNetwork(wifi, cm.getActiveNetworkInfo());

        // The listener is expected to receive true and then false, in the same order as these two
        // calls.
        callback.onAvailable(wifi);
        callback.onLost(wifi);
        assertEquals(List.of(true, false), told);
        assertFalse(monitor.isOnline());

        monitor.shutdown();
        // shutdown must unregister exactly the callback that the constructor added.
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(callback));
    }

    @Test
    public void networkStateMonitorReportsTheNetworksThatRemain() throws Exception {
        AppHost.idle();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        NetworkStateMonitor monitor = new NetworkStateMonitor(cm, online -> { });
        // With no network at construction, the monitor reports offline before any callback
        // arrives.
        assertFalse(monitor.isOnline()); // created with no network
        Set<ConnectivityManager.NetworkCallback> added = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        added.removeAll(before);
        ConnectivityManager.NetworkCallback callback = added.iterator().next();
        Network wifi = ShadowNetwork.newInstance(7);
        Network cellular = ShadowNetwork.newInstance(8);
        // Each network gets a transport plus INTERNET and VALIDATED, is registered with the shadow
        // manager, and then is announced with onAvailable followed by onCapabilitiesChanged. Wi-Fi
        // goes first, cellular second.
        for (Network network : new Network[]{wifi, cellular}) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(network == wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(cm).addNetwork(network, cm.getActiveNetworkInfo());
            shadowOf(cm).setNetworkCapabilities(network, caps);
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, caps);
        }
        // Re-sending Wi-Fi's capabilities, as read back from the manager, makes Wi-Fi the network
        // most recently reported before isWifi is checked.
        callback.onCapabilitiesChanged(wifi, cm.getNetworkCapabilities(wifi));
        assertTrue(monitor.isWifi());

        // Wi-Fi is lost while cellular stays
        shadowOf(cm).removeNetwork(wifi);
        callback.onLost(wifi);
        // Losing Wi-Fi must not make the monitor report offline; it is expected to fall back to
        // the cellular network that remains.
        assertTrue(monitor.isOnline());
        assertFalse(monitor.isWifi());
        assertTrue(monitor.isMobile());
        monitor.shutdown();
    }
}
