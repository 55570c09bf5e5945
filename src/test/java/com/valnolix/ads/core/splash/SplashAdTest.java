/*
 * Exercises the splash ad end to end against a local AdServer: each test queues creatives with
 * server.add, loads through load(), shows into a FrameLayout and asserts on the listener's log.
 * setUp has to run first, because it clears the server, points AdvertRequest at the server's URL,
 * initialises the SDK and builds the activity and its container. The listener writes to events and
 * noAd, and load() blocks until one of them changes, so assertions made right after load see only
 * the load outcome. Timed behaviour, the countdown and the fetch timeout, is driven by idling the
 * Robolectric main looper for set numbers of seconds.
 */
package com.valnolix.ads.core.splash;

import static com.galrarel.customer.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrarel.customer.CustomerApp;
import com.valnolix.ads.core.ValnoLixAdContext;
import com.valnolix.ads.core.ValnoLixAdSdk;
import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.controller.AdLoaderManager;
import com.valnolix.ads.core.controller.AdMonitor;
import com.valnolix.ads.core.controller.AdvertRequest;
import com.valnolix.ads.core.interfaces.ApiExpressAdLoadListener;
import com.valnolix.ads.core.interfaces.ApiExpressAdLoadListenerImpl;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.IValnoLixBiddingAdData;
import com.valnolix.ads.core.modle.ValnoLixAd;
import com.valnolix.ads.core.ui.widget.BaseSplashLayout;
import com.valnolix.ads.core.ui.widget.SplashRegionLayout;
import com.valnolix.ads.core.ui.widget.SplashShakeLayout;
import com.valnolix.ads.core.utils.AdFetchManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ads.AdServer;

/** A splash ad through the SDK's public entry point, against the ad server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * One server serves the whole class: it is started before the first test and stopped after the
     * last, and setUp calls clear on it before each test.
     */
    private static AdServer server;
    /**
     * Callback log in arrival order; tests compare its toString, for example "[loaded c1, present,
     * dismissed]", so both the order and the exact text of each entry matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by onNoAd; JUnit builds a new instance for each test, so it starts null. load's
     * wait also ends once it is non-null, which is how the no-fill test gets past load.
     */
    private AdError noAd;
    private Activity activity;
    private FrameLayout container;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AdServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        server.clear();
        // The SDK learns the server's address from this system property, so it has to be set
        // before any load in the test.
        System.setProperty(AdvertRequest.SERVER_PROPERTY, server.url());
        CustomerApp app = (CustomerApp) RuntimeEnvironment.getApplication();
        ValnoLixAdSdk.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Runs what activity setup queued on the main looper, so each test starts with an idle
        // looper and later idles only run the ad's own tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a splash slot with pos id "splash-1" and a listener that logs into events and noAd,
     * then starts the load; the first test checks that this pos id reaches the server.
     */
    private ValnoLixSplashAd load() throws Exception {
        ValnoLixAdSlot slot = new ValnoLixAdSlot.Builder().setPosId("splash-1").setAdType(ValnoLixAdSlot.TYPE_SPLASH).build();
        ValnoLixSplashAd ad = new ValnoLixSplashAd(activity, slot, new ValnoLixSplashListener() {
            public void onAdLoaded(IValnoLixBiddingAdData data) { events.add("loaded " + data.getCreativeId()); }
            public void onAdPresent() { events.add("present"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onNoAd(AdError error) { noAd = error; }
        });
        ad.loadAd();
        // Waits until any load callback has landed, either loaded or no ad; present, clicked and
        // dismissed can only come after show.
        await(() -> !events.isEmpty() || noAd != null);
        return ad;
    }

    /**
     * Encodes a tiny 4x4 bitmap as PNG bytes, so the server has a real image to hand out for a
     * creative.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Asserts that show added exactly one child to the container and returns it as a
     * BaseSplashLayout; if show added some other view type, the cast throws.
     */
    private BaseSplashLayout shown() {
        assertEquals(1, container.getChildCount());
        return (BaseSplashLayout) container.getChildAt(0);
    }

    @Test
    public void splashShowsWithCountdownAndClosesOnSkipOrCountdownEnd() throws Exception {
        server.add(ValnoLixAdSlot.TYPE_SPLASH, "c1", "region", png());
        ValnoLixSplashAd ad = load();
        assertNull(noAd);
        assertEquals("[loaded c1]", events.toString());
        assertEquals("splash-1", server.requests.get(0).getString("posId"));
        assertTrue(ad.isValid());

        ad.show(container);
        BaseSplashLayout layout = shown();
        assertTrue(layout instanceof SplashRegionLayout);
        assertNotNull(layout.getHotRegionView());
        // The countdown starts at 5; idling the main looper for 2 seconds runs two one-second
        // ticks, which leaves 3.
        assertEquals(5, layout.countdownView.getCurrTime());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3, layout.countdownView.getCurrTime());
        // Clicking the countdown acts as skip: it logs present and dismissed and takes the layout
        // out of the container.
        layout.countdownView.performClick();
        assertEquals("[loaded c1, present, dismissed]", events.toString());
        assertEquals(0, container.getChildCount());

        // Second round with the same queued ad. The expected log shows c1 being served again, and
        // events is cleared so the log starts fresh.
        events.clear();
        ad = load();
        ad.show(container);
        layout = shown();
        // A hot-region click only logs clicked and does not close the splash; five one-second
        // idles then run the countdown from 5 to 0, and reaching 0 dismisses it.
        layout.getHotRegionView().performClick();
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(0, layout.countdownView.getCurrTime());
        assertEquals("[loaded c1, present, clicked, dismissed]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void twoSplashAdsReportAndShowTheFirstWithItsImage() throws Exception {
        // The shake ad has no image, so its loader would report at once, ahead of the region ad's image.
        server.add(ValnoLixAdSlot.TYPE_SPLASH, "c3", "region", png());
        server.add(ValnoLixAdSlot.TYPE_SPLASH, "c4", ValnoLixAd.STYLE_SHAKE, null);
        ValnoLixSplashAd ad = load();
        // Only the first queued ad, c3, is reported, even though c4 has no image to wait for.
        assertEquals("[loaded c3]", events.toString());
        ad.show(container);
        BaseSplashLayout layout = shown();
        assertEquals("c3", layout.creativeId);
        // The layout's first child already has a drawable, so c3's image was decoded before loaded
        // was reported.
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        // present shows up only after the looper is idled, so show posts it rather than calling it
        // directly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded c3, present]", events.toString());
    }

    @Test
    public void shakeAdShowsShakeLayoutAndAShakeOverTheThresholdClicks() throws Exception {
        // put on the entry that add returns sets the ad's shakeSensitive to 8, the threshold the
        // comment below refers to.
        server.add(ValnoLixAdSlot.TYPE_SPLASH, "c2", ValnoLixAd.STYLE_SHAKE, png()).put("shakeSensitive", 8);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // A shadow accelerometer is added before show, so the shake layout has a sensor to listen
        // to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ValnoLixSplashAd ad = load();
        ad.show(container);
        BaseSplashLayout layout = shown();
        assertTrue(layout instanceof SplashShakeLayout);
        assertNotNull(layout.getShakeView());
        // A shake ad shows a shake view and no hot region.
        assertNull(layout.getHotRegionView());

        // Strength is the acceleration less gravity: 5 stays under the ad's threshold of 8, about 12.5 passes it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, SensorManager.GRAVITY_EARTH + 5}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded c2, present]", events.toString());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 0, SensorManager.GRAVITY_EARTH}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded c2, present, clicked]", events.toString());
        // Once the shake has counted as a click, no sensor listener is left registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void emptyServerReportsNoFill() throws Exception {
        // No ad is queued after setUp's clear, so the load ends in onNoAd with NO_FILL and no
        // events.
        load();
        assertTrue(events.isEmpty());
        assertNotNull(noAd);
        assertEquals(AdErrorCode.NO_FILL.getCode(), noAd.getCode());
    }

    @Test
    public void anEarlierLoadsTimeoutFiresNeitherDuringAReloadNorAfterRelease() throws Exception {
        // With no image, the load reports as soon as the ad arrives, without waiting for a
        // download.
        server.add(ValnoLixAdSlot.TYPE_SPLASH, "c5", "region", null);
        ValnoLixAdSlot slot = new ValnoLixAdSlot.Builder().setPosId("splash-1").setAdType(ValnoLixAdSlot.TYPE_SPLASH).build();
        // Drives AdFetchManager directly, with its own context, monitor and loader manager, so the
        // 5 s timeout that the splash ad would handle stays armed.
        AdFetchManager<ApiExpressAdLoadListener> fetch = new AdFetchManager<>(new ValnoLixAdContext(activity, slot), new AdMonitor(), new AdLoaderManager());
        // Unlike the splash controller, this listener leaves the 5 s timeout armed, as while a loader still fetches.
        ApiExpressAdLoadListener listener = new ApiExpressAdLoadListenerImpl() {
            public void onAdLoaded(IValnoLixBiddingAdData data) { events.add("loaded " + data.getCreativeId()); }
            public void onAdError(AdError error) { events.add("error " + error.getCode()); }
        };
        fetch.loadAd(listener);
        await(() -> events.size() == 1);
        // 3 s after the first load, which is still under its 5 s timeout.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Reloading reaches 6 s after the first load, past its timeout. The expected log holds no
        // error, so the second load keeps the first load's timeout from firing.
        fetch.loadAd(listener);
        await(() -> events.size() == 2);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After release, 5 more seconds (8 s after the second load) pass its timeout as well. No
        // error entry means release stops that timeout too.
        fetch.release();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("[loaded c5, loaded c5]", events.toString());
    }
}
