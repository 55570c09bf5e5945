package com.galrarel.customer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obdatix.jsbridge.JsBridgeManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.web.config.WebViewHelper;
import server.acm.AcmServer;
import server.upload.UploadServer;

/** The host's part of a start: stand-in servers, the launcher resumed, the user's consent, idle loopers. */
public final class AppHost {
    public static AcmServer acm;
    public static UploadServer upload;

    /** Starts the ACM and upload stand-ins once and points the app's settings at them. */
    public static void startServers() throws Exception {
        if (acm == null) {
            acm = new AcmServer();
            acm.put("com.obdatix.mobile.android", "appConfig", "maxCount", "200");
            upload = new UploadServer(new File(System.getProperty("java.io.tmpdir"), "upload-standin"));
        }
        acm.fetched.clear();
        System.setProperty("acm.url", acm.url());
        System.setProperty("app.upload.url", upload.url());
    }

    public static CustomerApp app() {
        return (CustomerApp) RuntimeEnvironment.getApplication();
    }

    /** Resolves the manifest's launcher and builds it to resumed. */
    public static ActivityController<Activity> resumeLauncher() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) type, launcher).setup();
        idle();
        return controller;
    }

    /** Taps "agree" on the privacy dialog the launcher shows. */
    public static void agree() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs what the start-up executor and the main looper have queued. */
    public static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // a dialog button's click runs from the main looper
        CountDownLatch done = new CountDownLatch(1);
        app().mainlyTasks.executor.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A started app with consent given and its launcher resumed. */
    public static Activity started() throws Exception {
        Activity activity = resumeLauncher().get();
        agree();
        return activity;
    }

    /** A page of the app in the given activity, joined to the bridge. */
    public static WebView page(Activity activity) {
        WebView webView = WebViewHelper.createWebView(activity);
        JsBridgeManager.inject(activity, webView, activity);
        return webView;
    }

    /** What the page's call(name, data) is answered, waiting up to 20 s; null if unanswered. */
    public static String call(WebView page, String name, String data) throws Exception {
        return answer(page, send(page, name, data));
    }

    /** Makes the page's call through the object the bridge gave it; returns the page's last answer before it. */
    public static String send(WebView page, String name, String data) {
        String before = shadowOf(page).getLastEvaluatedJavascript();
        ((JsBridgeManager) shadowOf(page).getJavascriptInterface(JsBridgeManager.JS_OBJECT)).call(name, data, "cb");
        return before;
    }

    /** Whether no call to the ACM stand-in is running (OkHttp names its thread after the call's URL while it runs). */
    public static boolean acmIdle() {
        return acm == null || Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("OkHttp " + acm.url()));
    }

    /** Idles the main looper until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next answer the page receives after the one given. */
    public static String answer(WebView page, String before) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            if (js != null && !js.equals(before)) {
                String prefix = "window." + JsBridgeManager.JS_OBJECT + ".onAnswer(";
                assertTrue(js, js.startsWith(prefix));
                JSONArray args = JSON.parseArray("[" + js.substring(prefix.length(), js.length() - 1) + "]");
                return args.getString(1);
            }
            Thread.sleep(100);
        }
        return null;
    }
}
