/*
 * After the WebView pool is initialised, WebViewHelper.createWebView must first hand out a
 * preloaded view, rebound to the calling activity and carrying the app's user agent tag and web
 * settings. The next call must hand out a separately built view, and recycling the pooled view
 * must leave it destroyed.
 */
package app.webview.pool;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.webkit.WebSettings;

import com.obdatix.offline.widget.EnhOfflineWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.base.AppConfig;
import app.main.common.util.config.AlipayConfig;
import app.offline.OfflineTestApp;
import app.web.config.WebViewHelper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewPoolTest {

    @Test
    public void poolHandsOutPreloadedWebViewWithAppSettingsAndTakesItBack() throws Exception {
        OfflineTestApp.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewPool.INSTANCE.init(activity.getApplication(), 1);

        EnhOfflineWebView pooled = WebViewHelper.createWebView(activity);
        // The pooled view's context is a MutableContextWrapper, and its base context must now be
        // the activity that asked for it.
        assertSame(activity, ((MutableContextWrapper) pooled.getContext()).getBaseContext());
        WebSettings settings = pooled.getSettings();
        // The expected user agent is the WebView's original one plus the prefix, the version name
        // and the container marker.
        String tag = AlipayConfig.userAgentPrefix + AppConfig.appVerName + "-isMJBContainer";
        // The version name must be non-empty, so the tag cannot shrink to the prefix and the
        // marker alone.
        assertFalse(AppConfig.appVerName.isEmpty());
        assertEquals(WebViewHelper.originalUserAgent + tag, settings.getUserAgentString());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());

        EnhOfflineWebView fresh = WebViewHelper.createWebView(activity);
        assertNotSame(pooled, fresh);
        // The second view need only end with the tag; it is not compared with the whole pooled
        // user agent.
        assertTrue(fresh.getSettings().getUserAgentString().endsWith(tag));

        WebViewPool.INSTANCE.recycle(pooled);
        assertTrue(pooled.destroyed);
    }
}
