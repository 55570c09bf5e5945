/*
 * Calls the JS bridge registry's handlers by name from two WebView pages of the started app,
 * through AppHost. An offline package update has to lead to a new offlineConfig fetch. A pre-fetch
 * result passes from one page to the other whether the result is set before or after the page asks
 * for it. A name with no handler answers code -1.
 */
package jsbridge.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.galrarel.customer.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The registry's handlers, reached by their names from pages of the started app. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeRegistryTest {
    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /**
     * Counts fetched names that end in /offlineConfig in AppHost.acm's log. The test compares the
     * count before and after the call, so fetches made while the app starts are not counted.
     */
    private static int offlineConfigFetches() {
        int n = 0;
        for (String name : AppHost.acm.fetched) if (name.endsWith("/offlineConfig")) n++;
        return n;
    }

    @Test
    public void eachHandlerIsReachedByItsName() throws Exception {
        Activity activity = AppHost.started();
        WebView page = AppHost.page(activity);
        WebView preFetchPage = AppHost.page(activity);

        int fetches = offlineConfigFetches();
        assertEquals(0, JSON.parseObject(AppHost.call(page, "offlinePackageUpdate", "{}")).getIntValue("code"));
        // The fetch can come after the call has returned, so this polls up to 100 times at 100 ms,
        // about 10 s.
        for (int i = 0; i < 100 && offlineConfigFetches() == fetches; i++) Thread.sleep(100);
        assertTrue(offlineConfigFetches() > fetches);

        // the page waits for its data; the pre-fetch page hands it over
        String params = "{\"preFetchUniId\":\"u1\",\"preFetchKey\":\"/job/list\"}";
        // send returns a value that answer later uses to read the page's reply; the reply can only
        // come once the pre-fetch page has set the result.
        String before = AppHost.send(page, "startPreFetch", params);
        assertEquals(0, JSON.parseObject(AppHost.call(preFetchPage, "setPreFetchResult",
                "{\"preFetchParams\":" + params + ",\"result\":{\"jobs\":[7]}}")).getIntValue("code"));
        assertEquals("{\"code\":0,\"data\":{\"jobs\":[7]}}", AppHost.answer(page, before));

        // a result stored first is answered at once
        AppHost.send(preFetchPage, "setPreFetchResult", "{\"preFetchParams\":" + params + ",\"result\":\"r2\"}");
        assertEquals("r2", JSON.parseObject(AppHost.call(page, "startPreFetch", params)).getString("data"));

        assertEquals(-1, JSON.parseObject(AppHost.call(page, "noSuchHandler", "{}")).getIntValue("code"));
    }
}
