/*
 * Loads native ads through NativeAdManager from a local AdServer. Its URL goes through the
 * AdvertRequest server property, which setUp sets before ValnoLixAdSdk.init and tearDown clears.
 * The load helper builds a fresh manager for slot feed-1, waits until the listener has recorded
 * either ads or an error, then destroys the manager. The timeout test points the property at a
 * socket that never answers, so one load times out, then points it back at the server. It loads
 * again with the same manager and listener and expects the ad this time.
 */
package com.valnolix.ads.core.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galrarel.customer.AppHost;
import com.valnolix.ads.core.ValnoLixAdSdk;
import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.controller.AdvertRequest;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ads.AdServer;

/** A native ad through NativeAdManager, against the ad server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private AdServer server;
    private List<ValnoLixNativeAdData> loaded;
    private AdError failed;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        System.setProperty(AdvertRequest.SERVER_PROPERTY, server.url());
        ValnoLixAdSdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AdvertRequest.SERVER_PROPERTY);
    }

    private void load() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NativeAdManager manager = new NativeAdManager();
        manager.init(app, new ValnoLixAdSlot.Builder().setPosId("feed-1").setAdType(ValnoLixAdSlot.TYPE_NATIVE).build());
        // Both fields are cleared, so the wait below ends on this load's answer and not an earlier
        // one.
        loaded = null;
        failed = null;
        manager.loadAd(new ValnoLixNativeAdLoadListener() {
            public void onAdLoadSuccess(List<ValnoLixNativeAdData> ads) { loaded = ads; }
            public void onAdLoadFail(AdError error) { failed = error; }
        });
        AppHost.await(() -> loaded != null || failed != null);
        // Destroyed after every load; each call to load builds its own manager.
        manager.destroy();
    }

    @Test
    public void nativeAdLoadsFromServerAndEmptyServerReportsNoFill() throws Exception {
        // A splash entry sits beside the native one; a loaded size of 1 then shows that a native
        // slot does not receive it.
        server.add(ValnoLixAdSlot.TYPE_SPLASH, "s1", "region", null);
        server.add(ValnoLixAdSlot.TYPE_NATIVE, "n1", null, new byte[] {1})
                .fluentPut("title", "Title").fluentPut("desc", "Text").fluentPut("clickUrl", "https://example.invalid/n1");
        load();
        assertNull(failed);
        assertEquals(1, loaded.size());
        ValnoLixNativeAdData ad = loaded.get(0);
        assertEquals("n1", ad.getCreativeId());
        assertEquals("Title", ad.getTitle());
        assertEquals("Text", ad.getDesc());
        // The image URL is the server's /image path followed by the creative id.
        assertEquals(server.url() + "/image/n1", ad.getImageUrl());
        assertEquals("https://example.invalid/n1", ad.getClickUrl());
        // The first request the server recorded carries the slot's posId.
        assertEquals("feed-1", server.requests.get(0).getString("posId"));

        // With no ads left on the server, the next load must fail with NO_FILL and leave loaded
        // null.
        server.clear();
        load();
        assertNull(loaded);
        assertNotNull(failed);
        assertEquals(AdErrorCode.NO_FILL.getCode(), failed.getCode());
    }

    @Test
    public void aLoadAfterATimeoutReportsItsAd() throws Exception {
        server.add(ValnoLixAdSlot.TYPE_NATIVE, "n2", null, null);
        NativeAdManager manager = new NativeAdManager();
        manager.init(RuntimeEnvironment.getApplication(), new ValnoLixAdSlot.Builder().setPosId("feed-1").setAdType(ValnoLixAdSlot.TYPE_NATIVE).build());
        ValnoLixNativeAdLoadListener listener = new ValnoLixNativeAdLoadListener() {
            public void onAdLoadSuccess(List<ValnoLixNativeAdData> ads) { loaded = ads; }
            public void onAdLoadFail(AdError error) { failed = error; }
        };
        // The loopback socket has a backlog of 1 and never accepts, so a connection can open but
        // no reply comes. The request can then end only by timeout. try-with-resources closes the
        // socket after the second load.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(AdvertRequest.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            manager.loadAd(listener);
            // Advancing the main looper's clock by five seconds must be enough to fire the
            // manager's timeout.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(AdErrorCode.TIMEOUT.getCode(), failed.getCode());

            // Only failed needs resetting, because the timed-out load never set loaded.
            failed = null;
            System.setProperty(AdvertRequest.SERVER_PROPERTY, server.url());
            manager.loadAd(listener);
            AppHost.await(() -> loaded != null || failed != null);
            manager.destroy();
        }
        // The earlier timeout must not be reported again for the second load.
        assertNull(failed);
        assertEquals("n2", loaded.get(0).getCreativeId());
    }
}
