/*
 * Drives the pre-fetch flow end to end against a local MockWebServer. The manager's own web view
 * is told to fetch for a page URL; the test then plays that web view's script by fetching the data
 * and handing it over through the manager's bridge, and an app page asks for the data through its
 * own bridge. Both orders are covered, result before request and request before result. Each test
 * checks the answer, the single hand-over log in the QPM offline probe, and that the stored
 * entries are cleared afterwards.
 */
package app.webview.settings;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdatix.jsbridge.JsBridgeManager;
import com.obdatix.offline.preFetch.entity.FetchParams;
import com.obdatix.offline.widget.EnhOfflineWebView;
import com.qtshe.mobile.qpm.QPM;
import com.qtshe.mobile.qpm.bean.PayloadBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.offline.OfflineTestApp;
import app.offline.monitor.webview.WebPageStatusTest;
import app.web.config.WebViewHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreFetchManagerTest {
    private final MockWebServer server = new MockWebServer();
    private EnhOfflineWebView askingPage;
    private JsBridgeManager pageBridge;

    @After
    public void stop() throws Exception {
        // The manager is a singleton: destroying it and nulling the instance gives the next test a
        // fresh manager, which must be initialised again.
        PreFetchManager.getInstance().destroy();
        PreFetchManager.instance = null;
        server.shutdown();
    }

    /** Does what the pre-fetch page's script does: fetch the data and hand it over through the bridge. */
    private void pageFetches(FetchParams params) throws Exception {
        String body;
        // The server returns the one body each test enqueues, so each test fetches exactly once.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url("/api/detail?id=42")).build()).execute()) {
            body = response.body().string();
        }
        JSONObject message = new JSONObject();
        message.put("preFetchParams", params);
        // The result is stored as parsed JSON, not as the raw body string.
        message.put("result", JSON.parse(body));
        // The reply to this dispatch is ignored; the test checks only whether the asking page's
        // callback is answered.
        PreFetchManager.getInstance().jsBridgeManager.dispatch("setPreFetchResult", message.toJSONString(), answer -> { });
    }

    /** A page of the app, joined to the bridge, that loads and asks for its pre-fetched data. */
    private void openPage(Activity activity) {
        askingPage = WebViewHelper.createWebView(activity);
        pageBridge = JsBridgeManager.inject(activity, askingPage, activity);
        askingPage.loadUrl("http://localhost/detail/index.html");
    }

    private List<String> pageAsks(FetchParams params) {
        List<String> answers = new ArrayList<>();
        // Each reply the bridge gives is collected here; an empty list means the page is still
        // waiting for its result.
        pageBridge.dispatch("startPreFetch", JSON.toJSONString(params), answers::add);
        return answers;
    }

    /** The hand-over logs ("the H5 page got the pre-fetched data") recorded from the given index on. */
    private static List<PayloadBean> handOverLogs(int from) {
        List<PayloadBean> records = QPM.getOfflineProbe().getRecords(), logs = new ArrayList<>();
        // Only records added since from are counted, so logs left by earlier steps or earlier
        // tests are ignored.
        for (PayloadBean bean : records.subList(from, records.size())) {
            if ("RequestLocalNetworkDataSuccess".equals(bean.getType())) logs.add(bean);
        }
        return logs;
    }

    /** One hand-over log since from, with the asking page's traceId and a duration of its own load. */
    private void assertHandedOverToPage(int from) {
        List<PayloadBean> logs = handOverLogs(from);
        assertEquals(1, logs.size());
        // The log must carry the asking page's trace id, not the trace id of the manager's own web
        // view.
        assertEquals(askingPage.getWebTraceInfo().uuid, logs.get(0).getTraceId());
        WebPageStatusTest.assertOwnLoadDuration(logs.get(0));
    }

    @Test
    public void preFetchStoresLoopbackResponseAndHandsItToThePage() throws Exception {
        OfflineTestApp.start();
        server.enqueue(new MockResponse().setBody("{\"jobId\":42}"));
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreFetchManager manager = PreFetchManager.getInstance();
        // The third argument is a user agent suffix for the manager's web view, which is checked
        // just below.
        manager.init(activity, server.url("/prefetch.html").toString(), " test-ua");
        openPage(activity);
        assertTrue(manager.getWebView().getSettings().getUserAgentString().endsWith(" test-ua"));

        String page = "app://main#/detail?id=42";
        FetchParams params = PreFetchManager.getPreFetchParams(page);
        assertEquals("/detail", params.preFetchKey);
        manager.preFetch(page, params);
        // The main looper is idled so that whatever preFetch queued runs before the last evaluated
        // script is read.
        ShadowLooper.idleMainLooper();
        String script = shadowOf(manager.getWebView()).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("'pagePreFetch'") && script.contains("\"preFetchKey\":\"/detail\"") && script.contains("\"id\":\"42\""));

        int before = QPM.getOfflineProbe().getRecords().size();
        pageFetches(params);
        String key = PreFetchManager.getPreFetchLocalDataKey(params);
        assertNotNull(PreFetchStore.getPreResult(key));
        // Storing the result alone must not log a hand-over; the log comes only once a page asks
        // for the result.
        assertTrue(handOverLogs(before).isEmpty());
        List<String> answers = pageAsks(params);
        assertEquals(1, answers.size());
        assertHandedOverToPage(before);
        assertEquals(42, JSON.parseObject(answers.get(0)).getJSONObject("data").getIntValue("jobId"));
        // Once the result has been handed over, the stored entry for the key is removed.
        assertNull(PreFetchStore.getPreResult(key));
        // The request that reached the server must have used the detail path with its id.
        assertEquals("/api/detail?id=42", server.takeRequest().getPath());
    }

    @Test
    public void pageAskingFirstIsAnsweredWhenTheResultArrives() throws Exception {
        OfflineTestApp.start();
        server.enqueue(new MockResponse().setBody("{\"jobId\":7}"));
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreFetchManager.getInstance().init(activity, server.url("/prefetch.html").toString(), "");
        openPage(activity);
        FetchParams params = PreFetchManager.getPreFetchParams("app://main#/list");
        // A URL without a # has no fragment to take a key from, so no params are made for it.
        assertNull(PreFetchManager.getPreFetchParams("app://main/list"));

        int before = QPM.getOfflineProbe().getRecords().size();
        List<String> answers = pageAsks(params);
        // Asking before the result exists gets no answer yet; the key is marked as started, and
        // the result that arrives later answers this waiting page.
        assertTrue(answers.isEmpty());
        assertTrue(PreFetchStore.getRequestStart(PreFetchManager.getPreFetchLocalDataKey(params)));
        pageFetches(params);
        assertEquals(1, answers.size());
        assertHandedOverToPage(before);
        assertEquals(7, JSON.parseObject(answers.get(0)).getJSONObject("data").getIntValue("jobId"));
        // After the answer, both the stored callback and the stored result for the key are gone.
        assertNull(PreFetchStore.getResponseCallBack(PreFetchManager.getPreFetchLocalDataKey(params)));
        assertNull(PreFetchStore.getPreResult(PreFetchManager.getPreFetchLocalDataKey(params)));
    }
}
