/*
 * Invokes OfflineWebViewClient callbacks by hand on an EnhOfflineWebView and checks which probe
 * records one page load produces, along with the blank-page monitor's result. Helpers build fake
 * main-frame GET requests and errors, give the view a size through reflection, and copy the
 * records added since a saved count. One test covers a page served offline with two resource
 * errors and blank detection. The other covers an online page, a WebPageStatus built without trace
 * info, and BlankMonitor's switch turning the check off.
 */
package app.offline.monitor.webview;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.obdatix.offline.widget.EnhOfflineWebView;
import com.qtshe.mobile.qpm.QPM;
import com.qtshe.mobile.qpm.bean.PayloadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.offline.OfflineTestApp;
import app.web.config.WebViewHelper;
import app.web.view.client.OfflineWebViewClient;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WebPageStatusTest {

    /**
     * Every fake request is a main-frame GET with no gesture, no redirect and null headers.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        };
    }

    /** Under Robolectric the WebView engine never sets the view's frame (WebView.setFrame goes to it), so the test does. */
    static void giveFrame(View view, int width, int height) throws Exception {
        // Left and top stay 0, so setting only the right and bottom fields gives the view the
        // requested width and height.
        Field right = View.class.getDeclaredField("mRight");
        Field bottom = View.class.getDeclaredField("mBottom");
        right.setAccessible(true);
        bottom.setAccessible(true);
        right.setInt(view, width);
        bottom.setInt(view, height);
    }

    static List<PayloadBean> since(int from) {
        List<PayloadBean> records = QPM.getOfflineProbe().getRecords();
        // The copy holds just the new records and is unaffected by records added later.
        return new ArrayList<>(records.subList(from, records.size()));
    }

    static List<String> types(List<PayloadBean> beans) {
        List<String> types = new ArrayList<>();
        for (PayloadBean bean : beans) types.add(bean.getType());
        return types;
    }

    /** A page's first PageStart is timed from its own loadUrl. */
    public static void assertOwnLoadDuration(PayloadBean pageStart) {
        // The duration is read as a Long and must lie between 0 and 60,000. The value is shown in
        // the failure message.
        long duration = (Long) ((Map<?, ?>) pageStart.getOfflineBean()).get("duration");
        assertTrue(String.valueOf(duration), duration >= 0 && duration < 60_000);
    }

    @Test
    public void offlinePageReportsStatusErrorAndBlankPage() throws Exception {
        OfflineTestApp.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnhOfflineWebView webView = WebViewHelper.createWebView(activity);
        activity.setContentView(webView);
        OfflineWebViewClient client = new OfflineWebViewClient(webView);
        webView.setWebViewClient(client);
        List<Boolean> blank = new ArrayList<>();
        webView.blankMonitorListener = blank::add;
        int before = QPM.getOfflineProbe().getRecords().size();

        webView.loadUrl("http://localhost/home/index.html");
        // The home URL matches the unpacked package, so this page is served offline.
        assertTrue(webView.getOfflineWebViewProxy().isOffline());
        client.onPageStarted(webView, webView.getUrl(), null);
        client.onReceivedError(webView, request("http://localhost/home/app.js"), error(-6, "net::ERR_CONNECTION_REFUSED"));
        // A second error on the same page must not add another failure record.
        client.onReceivedError(webView, request("http://localhost/home/b.js"), error(-6, "second"));
        ShadowLooper.idleMainLooper();
        // The size is set before onPageFinished, so the blank check that follows sees a 64 by 64
        // view.
        giveFrame(webView, 64, 64);
        client.onPageFinished(webView, webView.getUrl());
        // Advancing 20 seconds of looper time lets the delayed blank check run.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        List<PayloadBean> reports = since(before);
        // The expected order is start, then one failure, then finish.
        assertEquals(List.of("PageStart", "H5LoadFailure", "H5LoadSucess"), types(reports));
        assertOwnLoadDuration(reports.get(0));
        Map<?, ?> failure = (Map<?, ?>) reports.get(1).getOfflineBean();
        assertEquals("home", failure.get("projectName"));
        // The error code is reported as a string, so -6 becomes "-6".
        assertEquals("-6", failure.get("code"));
        assertEquals(0, failure.get("level"));
        assertEquals(List.of(true), blank);
        assertTrue(webView.getBlankMonitor().blankDetected);
        // Destroying the page releases its package so that later tests can replace it.
        webView.destroy(); // an open page keeps its package from being replaced
    }

    @Test
    public void onlinePageErrorIsReportedOnceAndBlankCheckObeysSwitch() throws Exception {
        OfflineTestApp.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnhOfflineWebView webView = WebViewHelper.createWebView(activity);
        activity.setContentView(webView);
        OfflineWebViewClient client = new OfflineWebViewClient(webView);
        List<Boolean> blank = new ArrayList<>();
        webView.blankMonitorListener = blank::add;
        int before = QPM.getOfflineProbe().getRecords().size();

        webView.loadUrl("http://localhost/other/index.html");
        assertFalse(webView.getOfflineWebViewProxy().isOffline());
        client.onPageStarted(webView, webView.getUrl(), null);
        client.onReceivedError(webView, request("http://localhost/other/index.html"), error(-2, "net::ERR_NAME_NOT_RESOLVED"));
        // A repeated error on the same URL yields only one H5LoadFailure.
        client.onReceivedError(webView, request("http://localhost/other/index.html"), error(-2, "again"));
        List<PayloadBean> reports = since(before);
        assertEquals(List.of("PageStart", "H5LoadFailure"), types(reports));
        assertOwnLoadDuration(reports.get(0));
        assertTrue(String.valueOf(((Map<?, ?>) reports.get(1).getOfflineBean()).get("msg")).contains("ERR_NAME_NOT_RESOLVED"));

        // A status without trace info still reports a later load's error.
        WebPageStatus bare = new WebPageStatus();
        bare.onLoadUrl("http://localhost/other/index.html");
        int bareBefore = QPM.getOfflineProbe().getRecords().size();
        bare.onLoadError(new WebRequestInfo(request("http://localhost/other/a.js"), null), new WebErrorInfo(error(-2, "down"), null));
        assertEquals(List.of("H5LoadFailure"), types(since(bareBefore)));

        // A switchState of 1 turns the blank check off. The try/finally restores 0 even if an
        // assertion fails, since the field is static.
        BlankMonitor.switchState = 1;
        try {
            client.onPageFinished(webView, webView.getUrl());
            // Even after 30 seconds of looper time, no blank result may reach the listener and no
            // check may be left running.
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            assertTrue(blank.isEmpty());
            assertFalse(webView.getBlankMonitor().checking);
        } finally {
            BlankMonitor.switchState = 0;
        }
    }
}
